/*
 * Turns a flat XML string into a map of option names to text values and answers lookups with
 * fallbacks. parse builds an instance and fills values through parseXml, and returns null when the
 * input is empty or does not parse, so callers get either a filled object or nothing.
 */
package app.promo.banner;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 广告选项
 *
 */
public class AdOptions {
	/** 所有属性项 */
	public final HashMap<String, String> values;

	public AdOptions() {
		values = new HashMap<String, String>();
	}

	/**
	 * 解析广告优化的配置项
	 * 
	 * @param xml
	 *            配置项
	 */
	public static AdOptions parse(String xml) {
		// Null or empty input returns null before any parser work is done.
		if (TextUtils.isEmpty(xml)) return null;
		AdOptions options = new AdOptions();
		if (options.parseXml(xml)) {
			return options;
		}
		return null;
	}

	/**
	 * 获取广告优化属相
	 * 
	 * @param key
	 *            键值
	 * @param defaultValue
	 *            缺省值
	 * @return 获取的属相值
	 */
	public String getValue(String key, String defaultValue) {
		// Uses containsKey rather than a null check, so a key stored with a null value (see
		// parseXml) returns null, not defaultValue.
		return values.containsKey(key) ? values.get(key) : defaultValue;
	}

	public final boolean parseXml(String xml) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入；不支持该特性的解析器忽略
		try {
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder db;
		try {
			db = documentBuilderFactory.newDocumentBuilder();
			// The string is encoded with the platform default charset; the whole document is
			// parsed before any entry is stored, so a failure leaves values untouched by this
			// call.
			Document doc = db.parse(new ByteArrayInputStream(xml.getBytes()));
			Element root = doc.getDocumentElement();
			if (null != root) {
				NodeList list = root.getChildNodes();
				// Only direct children of the root are read; deeper elements are ignored, and a
				// repeated name keeps the last sibling's value.
				for (int i = 0; i < list.getLength(); i++) {
					Node node = list.item(i);
					if (null == node || node.getNodeType() != Node.ELEMENT_NODE) continue;
					Element element = (Element) node;
					if (null == element.getFirstChild()) continue;
					// For <a>1</a> the first child is text, giving a→"1"; an element with no
					// children (<a/>) was skipped above, and an element-first child stores null.
					values.put(element.getNodeName(), element.getFirstChild().getNodeValue());
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
