/*
 * Acts as a Glide resource decoder that accepts every file and wraps it unchanged in a
 * FileResource, ignoring the requested size and options.
 */
package app.file;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(File model, Options options) {
        return true;
    }
}
