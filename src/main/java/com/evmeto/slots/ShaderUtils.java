/*
 * Compiles GL shader source into a shader handle, and keeps the two program ids that BoardRenderer
 * links.
 */
package com.evmeto.slots;

import android.opengl.GLES20;

public class ShaderUtils {
    // shader programs

    public static int colorProgram;
    public static int textureProgram;

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        return shader;
    }
}
