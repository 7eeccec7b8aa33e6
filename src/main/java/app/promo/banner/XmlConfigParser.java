/*
 * Reads an XML string with a pull parser in one pass and collects three kinds of data into public
 * fields: delimited text split into splitValues, one attribute value per matching tag into
 * attributeValues, and leaf text inside a data section into textValues. load returns at once when
 * given the same string as the previous call. splitValues and attributeValues are never cleared,
 * so each new input appends to them, while textValues is reset to null at every new load.
 */
package app.promo.banner;

import android.util.Xml;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser {
    /**
     * Null until a load meets the tag that opens the data section; each such tag replaces it with
     * a fresh map.
     */
    public HashMap<String, String> textValues;

	/** 分词结果值缓存 */
    public final ArrayList<String> splitValues;
	/** 属性缓存 */
    public final ArrayList<String> attributeValues;

    /**
     * Set after every load that runs, even when parsing failed, so a failed string is not retried.
     */
    public String lastInput;

    public XmlConfigParser() {
    	splitValues = new ArrayList<>();
    	attributeValues = new ArrayList<>();
    }

	/**
     * 解析输入的xml内容，分隔后的值保存到 {@link #splitValues}，
     * 属性值保存到 {@link #attributeValues}，数据节点下的文本保存到 {@link #textValues}
     * 
     * @param xml
     *            xml内容
     */
    public void load(String xml) {
    	/** 重复获取 */
    	if(lastInput != null && lastInput.equals(xml)) return;
		textValues = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		try {
			xmlParser.setInput(is, HexDecryptUtils.decrypt(new byte[]{}, 225));
			int evtType = xmlParser.getEventType();
			boolean inData = false;
			ArrayList<ExtraParams> ex = null;
			ExtraParams op = null;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_TAG: {
						String tag = xmlParser.getName();
						// Each of these tag names starts a new empty list in ex, replacing any
						// earlier one.
						if (Base64DecryptUtils.decrypt(new byte[]{}, 168).equals(tag)) ex = new ArrayList<ExtraParams>();
						else if (HexDecryptUtils.decrypt(new byte[]{}, 8).equals(tag)) ex = new ArrayList<ExtraParams>();
						else if (Base64DecryptUtils.decrypt(new byte[]{}, 170).equals(tag)) ex = new ArrayList<ExtraParams>();
						else if (HexDecryptUtils.decrypt(new byte[]{}, 20).equals(tag)) ex = new ArrayList<ExtraParams>();
						else if (Base64DecryptUtils.decrypt(new byte[]{}, 209).equals(tag)) ex = new ArrayList<ExtraParams>();
						else if (HexDecryptUtils.decrypt(new byte[]{}, 225).equals(tag)) {
							// Every attribute of this tag goes into a map wrapped in op, which the
							// matching END_TAG branch appends to ex.
							HashMap<String, String> values = new HashMap<>();
							int count = xmlParser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								values.put(xmlParser.getAttributeName(i), xmlParser.getAttributeValue(i));
							}
							op = new ExtraParams(values);
						} else if (HexDecryptUtils.decrypt(new byte[]{}, 178).equals(tag)) {
							textValues = new HashMap<>();
							inData = true;
						} else if(inData){
							// Only start tags not matched by the branches above reach here;
							// nextText needs a leaf element and moves to its end tag, so a nested
							// child throws and ends the load.
							String value = xmlParser.nextText();
							textValues.put(tag, value);
						} else if (Base64DecryptUtils.decrypt(new byte[]{}, 106).equals(tag)) {
							String data = xmlParser.nextText();
							if (data.length() > 0) {
								// split treats the separator as a regular expression and drops
								// trailing empty strings.
								String[] packages = data.split(Base64DecryptUtils.decrypt(new byte[]{}, 13));
								if (packages.length > 0) Collections.addAll(splitValues, packages);
							}
						} else if (HexDecryptUtils.decrypt(new byte[]{}, 253).equals(tag)) {
							// A null namespace matches the attribute by name only; a tag without
							// it adds nothing.
							String pkg = xmlParser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 215));
							if (pkg != null) attributeValues.add(pkg);
						}
					}
					break;
					case XmlPullParser.END_TAG: {
						String name = xmlParser.getName();
						if (HexDecryptUtils.decrypt(new byte[]{}, 201).equals(name)) {
							// op may still be null, or the same object added again, if no new
							// matching start tag came before this end tag.
							if (ex != null) ex.add(op);
						} else if(HexDecryptUtils.decrypt(new byte[]{}, 64).equals(name)) inData = false;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException | IOException e1) {
			// Values collected before the error are kept.
			e1.printStackTrace();
		}
		lastInput = xml;
    }

	
}
