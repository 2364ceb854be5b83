/*
 * Stand-in for the Cocos2d-x engine's activity: it creates and shows the game's view. The engine,
 * its renderer and its scenes are not rebuilt here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
