package app.file;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

import options.DecodeOptions;
import resource.Resource;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    /**
     * Width, height and options are ignored; the file is wrapped as is.
     */
    @Override
    public Resource<File> decode(File model, int width, int height, DecodeOptions options) {
        return new FileFetcher(model);
    }

    /**
     * Accepts every File, whatever the options.
     */
    @Override
    public boolean handles(File model, DecodeOptions options) {
        return true;
    }
}
