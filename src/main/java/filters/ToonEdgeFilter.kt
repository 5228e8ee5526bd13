/*
 * Uploads ToonBase's texel width, texel height, threshold and quantization levels as float
 * uniforms, looking up each location by name.
 */
package filters

class ToonEdgeFilter : ToonBase() {

    override fun applyUniforms() {
        GlUniforms.setFloat(getUniformLocation("texelWidth"), texelWidth)
        GlUniforms.setFloat(getUniformLocation("texelHeight"), texelHeight)
        GlUniforms.setFloat(getUniformLocation("threshold"), threshold)
        GlUniforms.setFloat(getUniformLocation("quantizationLevels"), quantizationLevels)
    }
}
