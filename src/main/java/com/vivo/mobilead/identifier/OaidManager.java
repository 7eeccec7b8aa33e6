/*
 * Supplies OAID and VAID strings from a lazily created singleton. On devices whose manufacturer
 * passes isSupportedBrand, the getters query IdentifierUtils directly with the context stored by
 * setContext. On other devices they call initSdk, which starts MdidSdkHelper with a proxy listener
 * that writes the fields whenever it is invoked. The oaid, vaid and initializing fields are shared
 * between the getters and that listener, and initSdk also registers an InitCallback2 with
 * CallbackRegistry whose success path stores an OAID too.
 */
package com.vivo.mobilead.identifier;

import adsdk.listener.AdListener;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.device.CallbackRegistry;
import com.vivo.mobilead.device.InitCallback2;
import com.vivo.mobilead.provider.IdentifierUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidManager {
  /**
   * Volatile so the double-checked lock in getInstance hands other threads a fully built instance.
   */
  private static volatile OaidManager instance;

  private String oaid;
  private String vaid;
  /**
   * Stays -1 until getSupportState sees a supported brand, then holds the 0, 1 or 2 returned by
   * checkSupportState.
   */
  private int supportState = -1;

  private Context context;
  // OAID 获取结果回调
  private InitCallback2 callback = new InitCallback2() {
    @Override
    public void onSuccess(String oaid) {
      setIdLoaded(true);
      setOaid(oaid);
    }

    @Override
    public void onFailure(Exception e) {
      setIdLoaded(false);
    }
  };

  private boolean idLoaded;

  /**
   * Blocks re-entry into initSdk while a start is pending; it is cleared when the listener fires
   * or the start fails, so a later call can retry.
   */
  private volatile boolean initializing = false;

  private OaidManager() {}

  public static OaidManager getInstance() {
    if (instance == null) {
        synchronized (OaidManager.class) {
            if (instance == null){
                instance = new OaidManager();
            }
        }
    }
    return instance;
  }

  public void initSdk(Context context) {
    if (initializing) {
      return;
    }
    try {
      initializing = true;
      try {
        // Each Class.forName throws if its class cannot be loaded, which skips the MdidSdkHelper
        // call and jumps to the catch below.
        Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 22));
        Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 81));
        Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 160));

        // 通过动态代理实现回调接口
        MdidSdkHelper.InitSdk(context, true,
            (IIdentifierListener) Proxy.newProxyInstance(IIdentifierListener.class.getClassLoader(),
                new Class[] { IIdentifierListener.class }, new InvocationHandler() {
                  @Override
                  public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                    // Every method called on the proxy lands here: a sole argument is checked as
                    // the supplier, with two arguments the second is checked, and any other
                    // argument count is ignored.
                    if (objects != null) {
                      if (objects.length == 1) {
                        handleSupplier(objects[0]);
                      } else if (objects.length == 2) {
                        handleSupplier(objects[1]);
                      }
                    }
                    // Cleared after any callback, so a getter that still finds an empty id can
                    // trigger initSdk again.
                    initializing = false;
                    return null;
                  }

                  private void handleSupplier(Object objects) {
                    if (objects instanceof IdSupplier) {
                      IdSupplier idSupplier = (IdSupplier) objects;
                      // The OAID is stored before the VAID is read; anything the supplier throws
                      // is swallowed, leaving whichever fields were already set.
                      try {
                        setOaid(idSupplier.getOAID());
                        setVaid(idSupplier.getVAID());
                      } catch (Throwable e) {
                      }
                    }
                  }
                }));
      } catch (Throwable e) {
        // Reset here so the failure does not block later attempts; the error is reported through
        // AdListener instead of being thrown.
        initializing = false;
        AdListener.onError(Base64DecryptUtils.decrypt(new byte[]{}, 24),
            Base64DecryptUtils.decrypt(new byte[]{}, 212));
      }
      // Reached on both the success and failure paths, because the inner catch absorbs every
      // Throwable.
      CallbackRegistry.register(context, callback);
    } catch (Exception e) {
    }
  }

  /**
   * 判断是否支持，同步
   * @return 返回支持类型
   */
  private int checkSupportState(Context context) {
    int m_supportState;
    try {
      String res = IdentifierUtils.querySupport(context);
      // A result equal to the first decoded string gives 1 and one equal to the second gives 0;
      // anything else, including null, gives 2, as does any Exception from the query.
      if (Base64DecryptUtils.decrypt(new byte[]{}, 11).equals(res)) {
        m_supportState = 1;
      } else if (Base64DecryptUtils.decrypt(new byte[]{}, 81).equals(res)) {
        m_supportState = 0;
      } else {
        m_supportState = 2;
      }
    } catch (Exception e) {
      m_supportState = 2;
    }
    return m_supportState;
  }

  public void setContext(Context context) {
    // Only the application context is kept, and a null argument leaves the previous context in
    // place.
    if (context != null && context.getApplicationContext() != null) {
      this.context = context.getApplicationContext();
    }
  }

  /**
   * 获取支持状态
   */
  public int getSupportState() {
    // The value is cached only on a supported brand; elsewhere -1 is returned and the brand check
    // is repeated on every call.
    if (supportState == -1) {
      // 首先判断是否是支持的平台
      if (isSupportedBrand()) {
        supportState = checkSupportState(this.context);
      }
    }
    return supportState;
  }

  /**
   * 获取OAID
   */
  public String getOaid() {
    // A null or empty oaid starts a lookup. On a supported brand it is a direct query; otherwise
    // initSdk runs, and its listener fills the field only when invoked, so this call may still
    // return null or empty.
    if (TextUtils.isEmpty(oaid)) {
      //检查平台
      if (isSupportedBrand()) {
        this.oaid = IdentifierUtils.getOaid(this.context);
      } else {
        initSdk(this.context);
      }
    }
    return oaid;
  }

  /**
   * 获取VAID
   */
  public String getVaid() {
    // Follows the same lookup order as getOaid, but for vaid.
    if (TextUtils.isEmpty(vaid)) {
      //检查平台
      if (isSupportedBrand()) {
        this.vaid = IdentifierUtils.getVaid(this.context);
      } else {
        initSdk(this.context);
      }
    }
    return vaid;
  }

  private void setOaid(String oaid) {
    this.oaid = oaid;
  }

  private void setVaid(String vaid) {
    this.vaid = vaid;
  }

  private void setIdLoaded(boolean idLoaded) {
    this.idLoaded = idLoaded;
  }

  /**
   * 是否是支持的平台
   */
  private static boolean isSupportedBrand() {
    String manufacturer = Build.MANUFACTURER;
    // A null or empty manufacturer counts as unsupported.
    if (TextUtils.isEmpty(manufacturer)) {
      return false;
    }
    // The lower-cased manufacturer matches if it contains the first decoded string or starts with
    // the second one.
    if(manufacturer.toLowerCase().contains((Base64DecryptUtils.decrypt(new byte[]{}, 102)))){
      return true;
    }

    if (manufacturer.toLowerCase().startsWith(HexDecryptUtils.decrypt(new byte[]{}, 141))) {
      return true;
    }

    return false;
  }
}
