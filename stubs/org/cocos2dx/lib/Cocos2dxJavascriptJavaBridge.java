// Stand-in for the cocos2d-x engine's JS bridge (an engine is not rebuilt): there is no JS engine, so the
// script the Java side hands the game is logged under tag "game".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("game", "evalString: " + value);
        return 1;
    }
}
