/*
 * Reads an XML configuration from the app's private storage, falling back to the bundled assets,
 * and parses it with a pull parser. Elements that directly hold text become entries in the
 * properties map, keyed by tag name. Elements of one particular tag open an item section whose
 * children fill the fields of a ConfigItem, and that item is added when a matching closing tag
 * arrives. load drives this whole path and keeps the raw text in source, and the find methods then
 * scan items linearly.
 */
package app.config.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {
    public List<ConfigItem> items;
    public HashMap<String, String> properties = new HashMap<>();
    public String source;


    /**
     * Holds one parsed item. label and value start empty, weight starts at zero, type at 0, and
     * name stays null until a name child is read.
     */
    public static class ConfigItem {

        public String label = "";
        public String name;

        public int type;
        public String value = "";
        public float weight = 0f;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public void setWeight(float weight) { this.weight = weight; }

        /**
         * Joins every field into one string, separated by fixed text pieces produced by the
         * decrypt helpers.
         */
        public String describe()	{
            return new StringBuilder()	.append(Base64DecryptUtils.decrypt(new byte[] {
           }, 186)).append(name)						.append(HexDecryptUtils.decrypt(new byte[] {
           }, 37))	.append(type)	.append(Base64DecryptUtils.decrypt(new byte[] {
           }, 175))		.append(	label		)	.append(HexDecryptUtils.decrypt(new byte[] {
           }, 21))	.append(value)		.append(HexDecryptUtils.decrypt(new byte[] {
           }, 205)).append(weight)	.append(HexDecryptUtils.decrypt(new byte[] {
           }, 155		)).toString();
        }


        public String getValue() { return value; }
        public String getLabel() { return label; }
        public void setLabel(String label) {this.label = label; }
        public int getType() { return type; }
        public void setValue(String value) { this.value = value; }
        public void setType(int type) { this.type = type; }
    }

    /**
     * Returns the first non-null item whose name equals str, or null. str must not be null because
     * equals is called on it, and items with a null name never match.
     */
    public ConfigItem findItemByName(String str) {
        for (ConfigItem item : items) {
            if (item == null) continue;
            if (str.equals(item.getName())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Works like findItemByName, but type must match too, so items sharing a name can be told
     * apart by type.
     */
    public ConfigItem findItemByNameAndType(String name, int type) {
        for (ConfigItem item : items) {
            if (item != null) {
                if ((name.equals(item.getName())) && (item.getType() == type)) {
                    return item;
                }
            }
        }
        return null;
    }


    public String getSource()	{
        return source;	}


    public ConfigLoader() {
        items = new ArrayList<ConfigItem>();
        source = null;
    }

    /**
     * Opens the private file first. Any IOException, such as a missing file, falls back to the
     * asset of the same name, and the method returns null if both fail. The buffer is sized from
     * available(), filled by one read call and decoded with the platform default charset.
     */
    public final String readFileOrAsset(Context context, String name) {
    	String source = null;
        try {
            FileInputStream input = context.openFileInput(name);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            source = new String(buffer);
        } catch (IOException e){
        		try {

        		InputStream input = context.getAssets().open(name);
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                input.close();
                source = new String(buffer);
            } catch (IOException e1) {
            	e1.printStackTrace();
            	}
        }
        return source;
    }

    public int count() {
        return items.size();
    }

    /**
     * Unlike the single finders, this returns null rather than an empty list when nothing matches,
     * so callers must check for null.
     */
    public List<ConfigItem> findAllByName(String str) {
        List<ConfigItem> result = null;
        for (ConfigItem item : items)	{
            if	(item	==	null)	continue;
            if (str.equals(item.getName()))	{
                if (result == null) result = new ArrayList<ConfigItem>();
                result.add(item);
            }
        }
        return result;	}




/**
 * Returns without touching any state when no text can be read. Otherwise it stores source before
 * parsing, so source stays set even if parsing fails later.
 */
public void load(Context context, String name) {

        try {

        	XmlPullParser parser = Xml.newPullParser();


           String source = readFileOrAsset(context, name);
            if (source == null) return;
            this.source = source;
            parser.setInput(new StringReader(source));

            int receivedEvent = parser.getEventType();

        while (receivedEvent != XmlPullParser.END_DOCUMENT)	{
            if (receivedEvent != XmlPullParser.START_TAG) {
                receivedEvent = parser.next();
                continue;
            }

            String tag_name = parser.getName();

            // Moving past the start tag here makes the next event the element's text, if it has
            // any.
            receivedEvent = parser.next();

            // Tags with this name are skipped, and their children are then visited as ordinary
            // top-level tags.
            if (HexDecryptUtils.decrypt(new byte[] {
           }, 21).equals(tag_name)) continue;
            // Every other tag except the item tag is stored as a trimmed property. A repeated tag
            // overwrites the earlier value, and a tag with no direct text is ignored.
            if (!HexDecryptUtils.decrypt(new byte[] {
           }, 246).equals(tag_name))	{
                if (receivedEvent == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    if (text != null) {
                        text = text.trim();
                        properties.put(tag_name, text);
                    }
                }
                continue;
            }

            // Item section: collect child values until the item's closing tag
            ConfigItem item = null;
            // The item is created only on the first child that has text, so a section without text
            // children adds nothing.
            while (receivedEvent != XmlPullParser.END_DOCUMENT)	{
                if (receivedEvent == XmlPullParser.START_TAG) {
                	String child_name = parser.getName();

                    if (parser.next() == XmlPullParser.TEXT) {
                        String text = parser.getText();
                        if (text != null) {
                        text = text.trim();

                        if (item == null) {item = new ConfigItem();}

                        // Unknown child names are ignored. A malformed type or weight makes
                        // parseInt or parseFloat throw, which aborts the rest of the load but
                        // keeps the items already added.
                        if (Base64DecryptUtils.decrypt(new byte[] {
           }, 146).equals(child_name))	{item.setName(text); }
                        else if (HexDecryptUtils.decrypt(new byte[] {
           }, 243).equals(child_name)) {item.setType(Integer.parseInt(text));	}
                        else if (HexDecryptUtils.decrypt(new byte[] {
           }, 44).equals(child_name))	{
                        	item.setLabel(text);}
                        else if (Base64DecryptUtils.decrypt(new byte[] {
           }, 198).equals(child_name)) {item.setValue(text);  }
                        else if (HexDecryptUtils.decrypt(new byte[] {
           }, 68).equals(child_name)) {item.setWeight(Float.parseFloat(text)); }
                        }
                    }
                    }	else if (receivedEvent	==	XmlPullParser.END_TAG)	{
                        // Only a closing tag with this name finishes the item, appends it and
                        // returns control to the outer loop.
                        if (HexDecryptUtils.decrypt(new byte[] {
           }, 133).equals(parser.getName())) {
                            if (item != null) items.add(item);
                            break;
                        }
                    }
                    receivedEvent = parser.next();
                }
			}

        }    catch (Exception e) {

        	// Any parser or number error is logged instead of thrown, so callers see only what was
        	// collected before it happened.
        	Log.e(HexDecryptUtils.decrypt(new byte[] {
           }, 195), e.toString() );
        }

    }

}
