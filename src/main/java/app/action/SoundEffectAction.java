/*
 * Drives a named sound through the host when executed. parse builds play, sound and reset
 * conditions, using -1.0 as the default for play and sound. execute treats a sound value of -1.0
 * as "no volume given". The branches are tried in order. A volume plays and resets the sound at
 * that level. Otherwise a src asks the host to download the sound and marks it playing. Otherwise
 * the play and reset conditions set the state directly.
 */
package app.action;

import org.xmlpull.v1.XmlPullParser;

import app.scene.action.expression.ConditionExpression;
import app.scene.action.host.ActionHost;

/**
 * The SoundEffectAction is used to play/stop a sound
 */
public class SoundEffectAction extends BaseAction {

    public String soundName;
    public String soundSrc;

    public ConditionExpression playCondition;
    public ConditionExpression soundCondition;
    public ConditionExpression resetCondition;


    public SoundEffectAction(ActionHost h) {
        super(h);
    }

    @Override
    public boolean parse(XmlPullParser xpp, String closeTag) {
        try {
            soundName = xpp.getAttributeValue(null, "name");

            soundSrc = xpp.getAttributeValue(null, "src");

            playCondition = new ConditionExpression(host, "play", xpp.getAttributeValue(null, "play"), -1.0f, null, false);
            soundCondition = new ConditionExpression(host, "sound", xpp.getAttributeValue(null, "sound"), -1.0f, null, false);
            resetCondition = new ConditionExpression(host, "reset", xpp.getAttributeValue(null, "reset"), 1.0f, null, false);

            parseChildren(xpp);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void execute() {
        // The conditions are read without being evaluated here, so they hold their last computed
        // values.
        if (soundCondition.getValue() != -1.0f) {
            float volume = soundCondition.getValue();
            host.playSound(soundName, volume);
            host.resetSound(soundName, volume);
        } else {
            if (soundSrc != null) {
                // The download location is basePath and src joined as plain strings. A missing
                // value is sent as an empty string.
                host.downloadSound(soundName, host.basePath + soundSrc, category, type, value != null ? value.getValue() : "", referrer);
                // A downloaded sound is always marked playing. Only the reset flag comes from a
                // condition, and it is set only when reset equals exactly 1.0.
                host.setSoundState(soundName, true, (resetCondition.getValue() == 1.0f));
            } else {
                // Playing is switched on only when play is exactly 1.0. The default of -1.0 leaves
                // the sound stopped.
                host.setSoundState(soundName, (playCondition.getValue() == 1.0f), (resetCondition.getValue() == 1.0f));
            }
        }
    }
}
