/*
 * Reads an XML stream with a pull parser and fills an AppManifest from it, matching each start tag
 * against a fixed set of element names and turning recognized ones into activity entries,
 * component entries, intent filters, meta-data pairs and permission names. Two locals carry
 * context across events: currentComponent holds the entry built by the most recent component-like
 * tag, and mIntentFilter holds the most recent filter, so child tags are only meaningful after
 * their parent in document order. Some attribute values have a marker replaced by the host package
 * name. Any exception is logged and the manifest built so far is returned, and the stream is
 * closed once parsing starts.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Xml;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlConfigParser {

	 /**
	  * Returns null only when the stream is null; otherwise it returns a manifest, which may be
	  * partly filled if parsing stopped on an exception.
	  */
	 public static AppManifest parse(Context context, InputStream in) {
	        // Stays null until the first filter tag, so an action, category or data tag before any
	        // filter tag throws on the null filter; the catch below then ends parsing.
	        IntentFilter mIntentFilter = null;
	        Object currentComponent = null;
	        // A null stream returns before the try block, so the finally block never runs for it.
	        if (in == null) {
	            return null;
	        }
	        AppManifest manifest = new AppManifest();
	        try {
	            XmlPullParser parser = Xml.newPullParser();
	            // The encoding argument comes from the helper call and is handed straight to the
	            // parser.
	            parser.setInput(in, Base64DecryptUtils.decrypt(new byte[]{}, 148));
	            int eventType = parser.getEventType();
	            while (true) {
	                // The loop ends only at END_DOCUMENT or when an exception escapes to the catch
	                // block.
	                if (eventType == XmlPullParser.END_DOCUMENT) {
	                    break;
	                }
	                String nodeName = parser.getName();
	                switch (eventType) {
	                    case XmlPullParser.START_TAG:
	                        // Builds an activity entry whose name has a marker replaced by the
	                        // host package name, then files it with or without a resource id
	                        // depending on a boolean attribute.
	                        if (Base64DecryptUtils.decrypt(new byte[]{}, 209).equals(nodeName)) {
	                            String packageName = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 116));
	                            if (!TextUtils.isEmpty(packageName)) {
	                                packageName = packageName.replace(HexDecryptUtils.decrypt(new byte[]{}, 82), context.getPackageName());
	                            }
	                            ActivityEntry activity = new ActivityEntry(packageName);
	                            currentComponent = activity;
	                            String flag = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 15));
	                            // stringToBoolean gets true as its second argument; a false result
	                            // files the activity without a resource, and any other result goes
	                            // to the branch that resolves one.
	                            if (!Helpers.stringToBoolean(flag, true)) {
	                                manifest.addActivityWithoutResource(activity);
	                            } else {
	                                manifest.addActivity(activity);
	                                // Resolve the resource id from the part after the last separator of the reference
	                                String resource = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 146));
	                                // Stays 0 when the attribute is empty, when nothing follows
	                                // the separator, or when the lookup finds no match. If the
	                                // separator is absent, lastIndexOf gives -1, the start index
	                                // becomes 0 and the whole value is used as the name. With a
	                                // 10-character value whose last separator sits at index 5,
	                                // substring(6, 10) keeps the last four characters.
	                                int resourceId = 0;
	                                if (!TextUtils.isEmpty(resource)) {
	                                    String resourceName = resource.substring(resource.lastIndexOf(HexDecryptUtils.decrypt(new byte[]{}, 203)) + 1, resource.length());
	                                    if (!TextUtils.isEmpty(resourceName)) {
	                                        // getIdentifier takes the name, a resource type and a
	                                        // package, both of the latter from helper calls, and
	                                        // returns 0 when no such resource exists.
	                                        resourceId = context.getResources().getIdentifier(resourceName,
	                                                HexDecryptUtils.decrypt(new byte[]{}, 24), HexDecryptUtils.decrypt(new byte[]{}, 50));
	                                    }
	                                }
	                                // The id is set even when it is 0, so callers see 0 for an
	                                // unresolved resource.
	                                activity.setResourceId(resourceId);
	                            }
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 180).equals(nodeName)) {
	                            String tmpActivity = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 242));
	                            currentComponent = new ActivityEntry(tmpActivity);
	                            String isExported = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 248));
	                            boolean exported = Helpers.stringToBoolean(isExported, true);
	                            if (!exported) {
	                                manifest.addSecondaryActivity((ActivityEntry) currentComponent);
	                            }
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 77).equals(nodeName)) {
	                            String tmpService = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 26));
	                            // Same rule as the branch above, but with a ComponentInfo stored
	                            // through addComponent.
	                            currentComponent = new ComponentInfo(tmpService);
	                            String isExported = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 87));
	                            boolean exported = Helpers.stringToBoolean(isExported, true);
	                            if (!exported) {
	                                manifest.addComponent((ComponentInfo) currentComponent);
	                            }
	                        } else if (HexDecryptUtils.decrypt(new byte[]{}, 13).equals(nodeName)) {
	                            // The new filter is attached to currentComponent at once, so later
	                            // action, category and data tags fill it in place. The cast
	                            // requires currentComponent to be an ActivityEntry; otherwise the
	                            // exception ends parsing through the catch block.
	                            mIntentFilter = new IntentFilter();
	                            ((ActivityEntry) currentComponent).addIntentFilter(mIntentFilter);
	                        } else if (HexDecryptUtils.decrypt(new byte[]{}, 178).equals(nodeName)) {
	                            String action = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 118));
	                            // addAction receives the attribute value as read, with no empty
	                            // check.
	                            mIntentFilter.addAction(action);
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 245).equals(nodeName)) {
	                            String category = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 2));
	                            mIntentFilter.addCategory(category);
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 18).equals(nodeName)) {
	                            // Each data attribute is added only when non-empty. The scheme has
	                            // the same marker replacement with the host package name.
	                            String schemes = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 180));
	                            if (!TextUtils.isEmpty(schemes)) {
	                                schemes = schemes.replace(HexDecryptUtils.decrypt(new byte[]{}, 91), context.getPackageName());
	                                mIntentFilter.addDataScheme(schemes);
	                            }
	                            String authority = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 253));
	                            if (!TextUtils.isEmpty(authority)) {
	                                // A null port makes the authority match any port.
	                                mIntentFilter.addDataAuthority(authority, null);
	                            }
	                            String path = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 16));
	                            if (!TextUtils.isEmpty(path)) {
	                                // Type 0 is PatternMatcher.PATTERN_LITERAL, so the path must
	                                // match exactly.
	                                mIntentFilter.addDataPath(path, 0);
	                            }
	                        } else if (HexDecryptUtils.decrypt(new byte[]{}, 98).equals(nodeName)) {
	                            // Unlike the other component branches, this entry is added to the
	                            // manifest with no boolean check.
	                            String componentName = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 121));
	                            currentComponent = new ComponentInfo(componentName);
	                            manifest.addExtraComponent((ComponentInfo) currentComponent);
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 244).equals(nodeName)) {
	                            String permission = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 206));
	                            // The required permission name is recorded only when this
	                            // attribute evaluates to false.
	                            boolean exported = Helpers.stringToBoolean(permission, true);
	                            if (!exported) {
	                                String needPermission = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 14));
	                                manifest.addRequiredPermission(needPermission);
	                            }
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 225).equals(nodeName)) {
	                            String metadataName = parser.getAttributeValue(null, HexDecryptUtils.decrypt(new byte[]{}, 112));
	                            String metadataValue = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 153));
	                            // For one specific meta-data name, the value read from the
	                            // document is discarded and a fixed value is stored instead.
	                            if (Base64DecryptUtils.decrypt(new byte[]{}, 34).equals(metadataName)) {
	                                metadataValue = Base64DecryptUtils.decrypt(new byte[]{}, 11);
	                            }
	                            // Reassigning currentComponent means a filter tag after a
	                            // meta-data tag casts a MetaDataEntry.
	                            currentComponent = new MetaDataEntry(metadataName, metadataValue);
	                            manifest.addMetaData((MetaDataEntry) currentComponent);
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 255).equals(nodeName)) {
	                            String permission = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 220));
	                            // Same false-only rule as the branch above, here recording a
	                            // declared permission through addPermission.
	                            boolean exported = Helpers.stringToBoolean(permission, true);
	                            if (!exported) {
	                                String tmpPermission = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 233));
	                                manifest.addPermission(tmpPermission);
	                            }
	                        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 20).equals(nodeName)) {
	                            String permission = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 159));
	                            // Same false-only rule again, recording the name through
	                            // addRequestedPermission.
	                            boolean exported = Helpers.stringToBoolean(permission, true);
	                            if (!exported) {
	                                String tmpPermission = parser.getAttributeValue(null, Base64DecryptUtils.decrypt(new byte[]{}, 95));
	                                manifest.addRequestedPermission(tmpPermission);
	                            }
	                        }
	                        break;
	                    default:
	                        break;
	                }
	                eventType = parser.next();
	            }
	        } catch (Exception e) {
	            // Any failure, including parse errors and the null or cast cases above, is logged
	            // here, and execution falls through to return the partly filled manifest.
	            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 103), Base64DecryptUtils.decrypt(new byte[]{}, 248), e);
	        } finally {
	            if (in != null) {
	                try {
	                    // A failure to close is ignored so the return below still happens.
	                    in.close();
	                } catch (IOException e) {
	                }
	            }
	        }
	        return manifest;
	 }
	
}
