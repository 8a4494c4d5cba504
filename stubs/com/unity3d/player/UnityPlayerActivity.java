// Stand-in for the Unity engine's host activity: the engine is not on this host, so this is a
// plain activity that the game's own activity can extend.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here. The real activity creates and hosts the Unity player.
 */
public class UnityPlayerActivity extends Activity {
}
