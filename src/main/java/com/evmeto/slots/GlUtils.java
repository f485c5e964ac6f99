/*
 * Checks for a pending GLES20 error, and logs the first one found before throwing it as a
 * RuntimeException that carries the caller's tag.
 */
package com.evmeto.slots;

import android.opengl.GLES20;
import android.util.Log;

public class GlUtils {

    public static void checkGlError(String tag) {
    	int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("OpenGLUtils", tag + ": glError " + error);
            throw new RuntimeException(tag + ": glError " + error);
        }
    }
    
}
