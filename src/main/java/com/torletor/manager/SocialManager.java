/*
 * Keeps a process-wide registry of social platform agents and routes calls to them by integer
 * type. init runs once: loadClassNames reads class names from XML entries of an asset pack into
 * the static classNames list, and loadAgent instantiates each named class that implements
 * SocialPlatform, adding it to agents only when its init callback fires; then defaultType is read
 * from an asset XML file. Every lookup goes through getAgent, a linear scan by getType. Many
 * operations are posted to ThreadUtils2 and either do nothing or report null when no agent
 * matches. Lifecycle calls fan out to all registered agents, and a separate channel queues
 * StringCallbacks until setWxAppid supplies an app id.
 */
package com.torletor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.O.social.SocialPlatform;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.callback.InitResult;
import app.callback.ResultCallback;
import app.callback.StringCallback;
import app.ui.facade.TextFacade;
import app.init.AppSdk;
import app.util.AppLogger;
import app.util.AssetPackLoader;
import app.util.ThreadUtils2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 管理器
 */
public class SocialManager {

	/**
	 * Created lazily by getInstance; the task classes and most methods reach agents through this
	 * singleton rather than through the receiver.
	 */
	private static SocialManager instance = null;
	/**
	 * Agents in the order their init callbacks fired; getAgent returns the first with a matching
	 * type, so a later agent with a duplicate type is never reached.
	 */
	private List<SocialPlatform> agents = new ArrayList<SocialPlatform>();

	public static SocialManager getInstance() {
        if (instance == null) {
        	instance = new SocialManager();
        }
		return instance;
	}

	/**
	 * Set at the start of init, so later calls return at once even when loading fails partway.
	 */
	private boolean initialized = false;
	/**
	 * Type used by getDefaultAgent: 0 until init runs, then 1 unless the config text maps to 2, 3
	 * or 4.
	 */
	private int defaultType = 0;

	/**
	 * Callbacks waiting for the app id; created lazily by registerWxConfigCallback and drained by
	 * notifyWxConfigCallbacks.
	 */
	private CopyOnWriteArrayList<StringCallback> wxConfigCallbacks;
	/**
	 * Volatile so a value stored by setWxAppid is seen by registerWxConfigCallback on another
	 * thread.
	 */
	private volatile String wxAppid;

	/**
	 * Static list that loadClassNames clears and refills and that init then walks.
	 */
	private static final List<String> classNames = new ArrayList<String>() {
    };

	/**
	 * Static accessor used by the Runnable built in loadAgent to append a ready agent.
	 */
	public static List getAgents(SocialManager socialManager) {
		return socialManager.agents;
	}

	/**
	 * 通知业务层设置的appid
	 */
	private void notifyWxConfigCallbacks() {
		// Locks on the class object, a different lock from init's; each queued callback receives
		// the current wxAppid and is then removed, which the CopyOnWriteArrayList allows mid-loop
		// because its iterator walks a snapshot.
		synchronized (SocialManager.class) {
			// With no list or nothing queued, it only logs and returns.
			if (wxConfigCallbacks == null || wxConfigCallbacks.size() == 0) {
                AppLogger.logDebugTagged(
                        Base64DecryptUtils.decrypt(new byte[]{}, 51),
                        HexDecryptUtils.decrypt(new byte[]{}, 130));
                return;
			}
			for (StringCallback callback : wxConfigCallbacks) {
                callback.onResult(wxAppid);
                wxConfigCallbacks.remove(callback);
			}
		}
	}

	/**
	 * 从渠道包配置中读取 agent 类名
	 */
	private void loadClassNames(Context context) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 157),
                Base64DecryptUtils.decrypt(new byte[]{}, 121));
		// A null context returns before the clear, leaving any earlier class names in place.
		if (null == context) {
			return;
		}
		// Cleared first so a repeated call never keeps names from an earlier load.
		classNames.clear();
		boolean noEntries = false;
		try {
			try {
				// The pack name comes from TextFacade decoding a fixed string; AssetPackLoader
				// then returns that pack's entries as strings that are each parsed as XML below.
				String pack = TextFacade.shared().decodeText(HexDecryptUtils.decrypt(new byte[]{}, 223));
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 106),
                        Base64DecryptUtils.decrypt(new byte[]{}, 22) + pack);
				List<String> entries = AssetPackLoader.loadPackEntries(context, pack);
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 14),
                        Base64DecryptUtils.decrypt(new byte[]{}, 156) + entries);
				// A null or empty list only sets noEntries, which changes the final log line and
				// nothing else.
				if (null == entries || entries.size() == 0) {
					noEntries = true;
				} else {
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					for (String entry : entries) {
						// Each entry is parsed as its own document from its bytes in the platform
						// default charset.
						InputStream inputStream = new ByteArrayInputStream(entry.getBytes());
						Document doc = builder.parse(inputStream);
						Element root = doc.getDocumentElement();
						if (root == null) {
							continue;
						}
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 213),
								HexDecryptUtils.decrypt(new byte[]{}, 57));
						// Only the first element with the configured tag is read per entry; its
						// text is the fully qualified class name later handed to loadAgent.
						NodeList agentList = root.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 59));
						Element element = (Element) agentList.item(0);
						if (element != null) {
							classNames.add(element.getTextContent());
                            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 151),
                                    HexDecryptUtils.decrypt(new byte[]{}, 64) + element.getTextContent());
						}
					}
				}
			} catch (IOException e) {
				// A checked I/O or parse failure is printed and ends the loop, so entries after
				// the bad one are skipped while names already added stay.
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		} catch (RuntimeException | Error e) {
            // Runtime exceptions and errors are logged and rethrown, so they escape init, which
            // has already set initialized and will not retry.
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 25),
                    Base64DecryptUtils.decrypt(new byte[]{}, 236));
			throw e;
		}
		if (noEntries) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 100),
                    HexDecryptUtils.decrypt(new byte[]{}, 93));
			return;
		}
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 8),
				Base64DecryptUtils.decrypt(new byte[]{}, 202));
	}

	/**
	 * 按类名加载并初始化 agent
	 * 
	 * @param className
	 *            agent 类名
	 */
	private void loadAgent(String className) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 122),
                Base64DecryptUtils.decrypt(new byte[]{}, 139) + className);
		// A null name is ignored.
		if (null == className) {
			return;
		}
		Class<?> base = SocialPlatform.class;
		Class<?> clz = getClass();
		// Agent classes are resolved with the class loader that loaded this manager.
		ClassLoader classLoader = clz.getClassLoader();
		// Any exception from loading, instantiating or initializing is swallowed, so a bad name
		// simply yields no agent; classes not assignable to SocialPlatform are skipped.
		try {
			Class<?> impl = classLoader.loadClass(className);
			/* 父类或接口 */
			if (base.isAssignableFrom(impl)) {
				/* 约定使用类的默认构造函数初始化 */
				SocialPlatform agent = (SocialPlatform) impl.newInstance();
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 33),
                        HexDecryptUtils.decrypt(new byte[]{}, 51));
				// Registration is deferred: the agent joins agents only when its init runs this
				// Runnable, so an agent that never calls back stays unreachable through getAgent.
				Runnable callback = new Runnable() {
					public void run() {
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 183),
                                HexDecryptUtils.decrypt(new byte[]{}, 28) + className);
                        getAgents(SocialManager.this).add(agent);
					}

				};
				agent.init(AppSdk.getSdk().getContext(), callback);
			}
		}catch (Exception e) {
		}
	}

	/**
	 * 初始化后分发 onCreate
	 */
	public void activityOnCreate(Activity ac) {
		// init runs first so agents exist before onCreate is sent; it is a no-op after the first
		// call.
		init();
		for (SocialPlatform agent : agents) {
			agent.onCreate(ac);
		}
	}

	/**
	 * This and the lifecycle methods below call every registered agent in registration order;
	 * before init the list is empty and they do nothing.
	 */
	public void activityOnNewIntent(Activity ac, Intent intent) {
		for (SocialPlatform agent : agents) {
			agent.onNewIntent(ac, intent);
		}
	}

	public void activityOnRestart(Activity ac) {
		for (SocialPlatform agent : agents) {
			agent.onRestart(ac);
		}
	}

	public void activityonStart(Activity ac) {
		for (SocialPlatform agent : agents) {
			agent.onStart(ac);
		}
	}

	public void activityOnStop(Activity ac) {
		for (SocialPlatform agent : agents) {
			agent.onStop(ac);
		}
	}

	public void activityOnResume(Activity ac) {
		for (SocialPlatform agent : agents) {
			agent.onResume(ac);
		}
	}

	public void activityOnPause(Activity ac) {
		for (SocialPlatform agent : agents) {
			agent.onPause(ac);
		}
	}

	public void activityOnDestroy(Activity ac) {
		for (SocialPlatform agent : agents) {
			agent.onDestroy(ac);
		}
	}

	public void activityOnSaveInstanceState(Activity ac, Bundle outState) {
		for (SocialPlatform agent : agents) {
			agent.onSaveInstanceState(ac, outState);
		}
	}

	public void activityOnActivityResult(Activity ac, int requestCode, int resultCode, Intent data) {
		for (SocialPlatform agent : agents) {
			agent.onActivityResult(ac, requestCode, resultCode, data);
		}
	}

	public void activityOnConfigurationChanged(Activity ac, Configuration newConfig) {
		for (SocialPlatform agent : agents) {
			agent.onConfigurationChanged(ac, newConfig);
		}
	}

	/**
	 * 获取用户信息
	 */
	public HashMap<String, String> getUserInfo(int agentType) {
		// Returns null when no agent matches or its result is null; otherwise it returns whatever
		// fillMap gives back for a fresh map.
		SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
		if (agent != null) {
			InitResult result = agent.getUserInfo();
			if (result != null) {
				return result.fillMap(new HashMap<>());
			}
		}
		return null;
	}

	/**
	 * 获取登录的状态
	 */
	public HashMap<String, String> getLoginResult(int agentType) {
		// Same lookup and null rules as getUserInfo, applied to the login result.
		SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
		if (agent != null) {
			InitResult result = agent.getLoginResult();
			if (result != null) {
				return result.fillMap(new HashMap<>());
			}
		}
		return null;
	}

	/**
	 * Runs on the caller's thread and does nothing when no agent matches.
	 */
	public void launchMiniProgram(int agentType, final String originId, final String path) {
		SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
		if (agent != null) {
			agent.launchMiniProgram(originId, path);
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Guarded by this instance, so two threads cannot both pass the initialized check.
		synchronized (this) {
			if (initialized) {
				return;
			}
			// Set before loading, so a failing or partial load is never rerun.
			initialized = true;
			loadClassNames(AppSdk.getSdk().getContext());
			for (String className : classNames) {
				loadAgent(className);
			}
			defaultType = 1;
			// defaultType is already 1, so a missing or unreadable asset, whose exception is
			// swallowed, leaves type 1.
			try {
				InputStream inputStream = AppSdk.getSdk().getContext().getAssets().open(HexDecryptUtils.decrypt(new byte[]{}, 180));
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = builderFactory.newDocumentBuilder();
				Document doc = builder.parse(inputStream);
				Element root = doc.getDocumentElement();
				// A null root returns with defaultType still 1.
				if (root == null) {
					return;
				}
				NodeList agentList = root.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 18));
				Element element = (Element) agentList.item(0);
				if (element != null) {
					String defaultAgent = element.getTextContent();
					// Case-insensitive match against four fixed names gives types 1 to 4;
					// unmatched text keeps 1, and text matching the third name sets 3.
					if (defaultAgent.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 233))) {
						defaultType = 1;
					} else if (defaultAgent.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 85))) {
						defaultType = 2;
					} else if (defaultAgent.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 100))) {
						defaultType = 3;
					}else if(defaultAgent.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 153))){
						defaultType = 4;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 判断是否用某种登录方式
	 */
	public boolean isSupportSocialAgent(int agentType) {
		SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
		if (agent != null) {
			return agent.isSupport();
		}
		return false;
	}

	/**
	 * 获取渠道
	 */
	public SocialPlatform getAgent(int agent) {
		// Linear scan returning the first match or null; with agents of types 2 then 1, asking for
		// 1 returns the second entry.
		for (SocialPlatform _agent : this.agents) {
			if (_agent.getType() == agent) {
				return _agent;
			}
		}
		return null;
	}

	/**
	 * 获取默认的渠道
	 */
	public SocialPlatform getDefaultAgent() {
		// Before init, defaultType is 0 and this looks up type 0.
		return getAgent(defaultType);
	}

	/**
	 * 初始化是否完成
	 * 
	 * @param agentType
	 *            渠道
	 * 
	 * @return 是否可以进行下步操作
	 */
	public boolean isInited(int agentType) {
		SocialPlatform agent = getInstance().getAgent(agentType);
		if (agent != null) {
			return agent.isInited();
		}
		return false;
	}

	/**
	 * 是否登录
	 */
	public boolean isLogined(int agentType) {
		SocialPlatform agent = getInstance().getAgent(agentType);
		if (agent != null) {
			return agent.isLogined();
		}
		return false;
	}

	/**
	 * 本地修改用户信息
	 */
	public void setUserInfo(int agentType, HashMap<String, String> userInfoMap) {
		SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
		if (agent != null) {
			agent.setUserInfo(userInfoMap);
		}
	}

	/**
	 * 更新网络用户信息
	 * 
	 * @param index
	 *            自定义索引
	 */
	public void updateUserInfo(int agentType, final int index) {
		// Posts an UpdateUserInfoTask, which picks the plain update when index is 0 and the
		// indexed one otherwise.
		ThreadUtils2.post(new UpdateUserInfoTask(this, agentType, index));
	}

	/**
	 * 更新网络用户信息
	 */
	public void updateUserInfo(final int agentType, ResultCallback callback) {
		// Unlike the indexed variant, a missing agent is reported as onResult(null); callback is
		// called directly, so it must not be null.
		ThreadUtils2.post(new Runnable() {
			public void run() {
				SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
				if (agent != null) {
					agent.updateUserInfo(callback);
				} else {
					callback.onResult(null);
				}
			}
		});
	}

    /**
     * 登录
     */
    public void login(int agentType, int loginType) {
        // The posted task silently does nothing when no agent has agentType.
        ThreadUtils2.post(new LoginWithTypeTask(this, agentType, loginType));
    }

	/**
	 * 登录
	 */
	public void login(int agentType) {
		// Same as the typed login, but calls the agent's login without a login type.
		ThreadUtils2.post(new LoginTask(this, agentType));
	}

	/**
	 * 登录
	 * 
	 * @param agentType
	 *            登录的渠道
	 */
	public void login(final int agentType, final ResultCallback callback) {
		// The caller's callback goes straight to the agent, or receives null when none matches.
		ThreadUtils2.post(new Runnable() {
			public void run() {
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.login(callback);
				} else {
					callback.onResult(null);
				}
			}
		});

	}

	/**
	 * 打开渠道所在的应用
	 * 
	 * @param agentType
	 *            渠道
	 */
	public void openApplication(int agentType) {
		// Posted; no agent means no action.
		ThreadUtils2.post(new Runnable() {
			public void run() {
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.openApplication();
				}
			}
		});
	}

	/**
	 * 退出登录
	 */
	public void logout(int agentType) {
		// Posted; no agent means no action.
		ThreadUtils2.post(new Runnable() {
			public void run() {
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.logout();
				}
			}
		});

	}

	public void invite(HashMap<String, String> paraMap) {
		ThreadUtils2.post(new Runnable() {
			@Override
			public void run() {
				// A null map or missing key ends the task; the agent type is parsed from a map
				// value with Integer.parseInt, so a non-numeric value throws NumberFormatException
				// inside the posted task.
				if (paraMap == null) {
					return;
				}
				if (paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 144)) == null) {
					return;
				}
				int agentType = Integer.parseInt(paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 18)));
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					// The invite result is discarded.
					agent.invite(paraMap, new ResultCallback() {
                        @Override
                        public void onResult(InitResult result) {
                        }
                    });
				}
			}
		});
	}

    /**
     * Runs synchronously on the caller's thread and does nothing when no agent matches.
     */
    public void askPeopleForSomething(int resultCode, String[] permissions, final String sentencePattern, final String operator, final int agentType) {
        SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.askPeopleForSomething(resultCode, permissions, sentencePattern, operator, new ResultCallback() {
                @Override
                public void onResult(InitResult result) {
                    result.fillMap(new HashMap<>());
                    throw null;
                }
            });
        }
    }

	/**
	 * Same map checks and parsing as invite; a non-null share result has its message written to
	 * the Android log.
	 */
	public void share(final HashMap<String, String> paraMap) {
		ThreadUtils2.post(new Runnable() {
			@Override
			public void run() {
				if (paraMap == null) {
					return;
				}
                if (paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 99)) == null) {
                    return;
                }
				int agentType = Integer.parseInt(paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 113)));
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.share(paraMap, new ResultCallback() {
						
						@Override
                        public void onResult(InitResult result) {
                            if (result != null) {
                                String msg = HexDecryptUtils.decrypt(new byte[]{}, 41) + result.getMessage();
                                Log.i(HexDecryptUtils.decrypt(new byte[]{}, 46), msg);
                            }
                        }
                    });
				}
			}
		});
	}

	/**
	 * The callback is never invoked when the map is null, the key is missing or no agent matches.
	 */
	public void share(final HashMap<String, String> paraMap, final ResultCallback callback) {
		ThreadUtils2.post(new Runnable() {
			@Override
			public void run() {
				if (paraMap == null) {
					return;
				}
                if (paraMap.get(HexDecryptUtils.decrypt(new byte[]{}, 247)) == null) {
                    return;
                }
				int agentType = Integer.parseInt(paraMap.get(HexDecryptUtils.decrypt(new byte[]{}, 162)));
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.share(paraMap, callback);
				}
			}
		});
	}

	/**
	 * Same flow as share(Map) but calls the agent's dialog variant, logging a non-null result's
	 * message.
	 */
	public void shareWithDialog(final HashMap<String, String> paraMap) {
		ThreadUtils2.post(new Runnable() {
			@Override
			public void run() {
				if (paraMap == null) {
					return;
				}
                if (paraMap.get(HexDecryptUtils.decrypt(new byte[]{}, 25)) == null) {
                    return;
                }
				int agentType = Integer.parseInt(paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 186)));
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.shareWithDialog(paraMap, new ResultCallback() {
						
						@Override
                        public void onResult(InitResult result) {
                            if (result != null) {
                                String msg = HexDecryptUtils.decrypt(new byte[]{}, 229) + result.getMessage();
                                Log.i(HexDecryptUtils.decrypt(new byte[]{}, 228), msg);
                            }
                        }
                    });
				}
			}
		});
	}

	/**
	 * Like share with a callback: a rejected map or missing agent leaves the callback uncalled.
	 */
	public void shareWithDialog(final HashMap<String, String> paraMap, final ResultCallback callback) {
		ThreadUtils2.post(new Runnable() {
			@Override
			public void run() {
				if (paraMap == null) {
					return;
				}
                if (paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 99)) == null) {
                    return;
                }
				int agentType = Integer.parseInt(paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 159)));
				SocialPlatform agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.shareWithDialog(paraMap, callback);
				}
			}
		});
	}

	/**
	 * Synchronous; returns FALSE for a null map, missing key or no agent, and parseInt can throw
	 * on a non-numeric value.
	 */
	public Boolean inviteEnable(HashMap<String, String> paraMap) {
		if (paraMap != null && paraMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 151)) != null) {
			SocialPlatform agent = getInstance()
					.getAgent(Integer.parseInt(paraMap.get(HexDecryptUtils.decrypt(new byte[]{}, 54))));
			if (agent != null) {
				return agent.inviteEnable();
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Stores the id first so the flush below hands each queued callback the new value exactly
	 * once.
	 */
	public void setWxAppid(String wxAppid) {
		this.wxAppid = wxAppid;
		notifyWxConfigCallbacks();
	}

	/**
	 * The list is created even when the callback is null; a callback registered after a non-empty
	 * id is set fires immediately and is never queued.
	 */
	public void registerWxConfigCallback(StringCallback callBack) {
		if (wxConfigCallbacks == null) {
			wxConfigCallbacks = new CopyOnWriteArrayList();
		}
		if (callBack == null) {
			return;
		}
		if (!TextUtils.isEmpty(wxAppid)) {
			callBack.onResult(wxAppid);
			return;
		}
		wxConfigCallbacks.add(callBack);
	}

	/**
	 * 类型 3：已安装目标应用时用 scheme 打开，否则打开下载地址
	 */
	public void launchPage(int paraFrom, String scheme, String downloadUrl) {
		// Only paraFrom 3 acts; any other value does nothing.
		switch (paraFrom) {
		case 3: {
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent, which
				// sends control to the catch branch that opens the download address; a failure
				// starting the first intent lands there too.
				AppSdk.getSdk().getContext().getPackageManager().getPackageInfo(Base64DecryptUtils.decrypt(new byte[]{}, 54), 0);
				Intent intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 51));
				intent.setData(Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 214) + scheme));
				AppSdk.getSdk().getContext().startActivity(intent);
			} catch (Exception e) {
				Intent intentV = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 4));
				Uri uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 89) + downloadUrl);
				intentV.setData(uri);
				AppSdk.getSdk().getContext().startActivity(intentV);
			}

			break;
		}
		default:
			break;
		}
	}

	public void openWxCustomer(final String kfid, final String v, final ResultCallback callback) {
		ThreadUtils2.post(new Runnable() {
			@Override
			public void run() {
				// Always targets agent type 1; when it is absent the callback receives null.
				SocialPlatform agent = getInstance().getAgent(1);
				if (agent != null) {
					agent.openWxCustomer(kfid, v, callback);
				} else {
					callback.onResult(null);
				}
			}
		});

	}
}
