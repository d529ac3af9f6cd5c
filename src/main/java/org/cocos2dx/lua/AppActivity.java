package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine activity loads the game's native library and hands it the screen.
 */
public class AppActivity extends Cocos2dxActivity {
}
