/*
 * Collects integrity data about the host app through the context held by AppContextHolder: the APK
 * path, the hash code of the first certificate parsed from the APK signing block, hash codes of
 * the signers reported by the package manager, and the version, target SDK and debuggable flag.
 * getApkInfo is the main entry point. It fills a map keyed by strings decoded at runtime and
 * records failures under KEY_ERROR instead of throwing. Methods that check the context return an
 * empty, null or zero result when it is null. Method, field and class names used through
 * reflection are also decoded at runtime.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.apk.AppContextHolder;
import com.vivo.mobilead.antifraud.signature.apksig.ApkSigParser;
import com.vivo.mobilead.antifraud.logging.ReflectUtils;
import com.vivo.mobilead.antifraud.logging.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppSignatureUtils {

  private static final String KEY_PATH = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},23));
  private static final String KEY_SIGNATURE = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},64));
  private static final String KEY_ERROR = StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},193));
  private static final String KEY_SIGNERS = StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},92));


  /**
   * Returns 0 when no context is held, so callers cannot tell that case apart from a real value of
   * 0.
   */
  public static int getTargetSdkVersion() {
    Context context = AppContextHolder.context;
    if (context == null) {
      return 0;
    }
    return context.getApplicationInfo().targetSdkVersion;
  }


  public static final class SignatureInfo {

    private int flags = 0;

    private String sourcePath;

    private Map<String, Object> extras;

    private int count = 0;

    private List<String> signatureNames;

  }


  /**
   * The bytes returned by a reflectively named method on the given object are parsed as an X.509
   * certificate, and its subject DN is returned. Null input or any reflection or parse failure
   * gives "".
   */
  public static String getCertSubject(Object signature) {
    if (signature == null) {
      return "";
    }
    try {
      byte[] rawCertBytes = (byte[]) ReflectUtils.invokeMethod(signature, StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},87)));
      CertificateFactory certFactory = CertificateFactory.getInstance(HexDecryptUtils.decrypt(new byte[]{},5));
      X509Certificate x509Cert = (X509Certificate) certFactory
          .generateCertificate(new ByteArrayInputStream(rawCertBytes));
      return x509Cert.getSubjectDN().toString();
    } catch (Exception e) {
      return "";
    }
  }


  /**
   * On API 28 (P) and above, this stores under KEY_SIGNERS a list of hash codes of the APK content
   * signers taken from signingInfo. Below P it adds nothing, so consumers must handle a missing
   * key. A missing package is only printed.
   */
  private static void putSigners(Map<String, Object> apkInfo) {
    Context context = AppContextHolder.context;
    if (context == null) {
      return;
    }
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
        List<Integer> apkContentsSigners = new ArrayList<>();
        for (Signature sig : signatures) {
          apkContentsSigners.add(sig.hashCode());
        }
        apkInfo.put(KEY_SIGNERS,apkContentsSigners);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }



    /**
     * Runs the same steps as the body of getApkInfo but writes into a map the caller supplies, and
     * it closes the file only when opening it succeeded.
     */
    private static void putApkSignature(Map<String, Object> info, String sourceDir) {
        if (TextUtils.isEmpty(sourceDir)) {
            info.put(KEY_ERROR, StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},82)));
            return;
        }
        info.put(KEY_PATH, sourceDir);
        // A path that does not start with the decoded prefix followed by the package name records
        // an error, but reading continues. Any later failure replaces that entry, because the map
        // keeps one value per key.
        if (!sourceDir.startsWith(StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},222))+getPackageName())){
            info.put(KEY_ERROR,StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},206)) + getPackageName() + HexDecryptUtils.decrypt(new byte[]{},27));
        }
        RandomAccessFile apkFileChannel = null;
        try {

            // 打开sourceDir
            apkFileChannel = new RandomAccessFile(sourceDir,HexDecryptUtils.decrypt(new byte[]{},198));
            // Takes the first certificate of the first signer found in the signing block. If
            // parsing yields no signer, the index exception is caught below and its message is
            // stored under KEY_ERROR.
            X509Certificate x509Certificate = ApkSigParser.parseCertificates(apkFileChannel, ApkSigParser.findSigningBlock(apkFileChannel)).certificates[0][0];
            Signature signature = new Signature(x509Certificate.getEncoded());
            info.put(KEY_SIGNATURE,signature.hashCode());
        }catch (Throwable t){
            info.put(KEY_ERROR,t.getMessage());
        }finally {
            if (apkFileChannel != null){
                try {
                apkFileChannel.close();
                } catch (Exception e) {
                }
            }
        }
    }

  /**
   * Calls a reflectively named PackageManager method with (packageName, GET_SIGNATURES) and reads
   * a reflectively named field from the result. A null result, an empty array and any Throwable
   * all give null, so callers see one failure value.
   */
  private static Object[] getPackageSignatures(String packageName) {
    Context context = AppContextHolder.context;
    if (context == null) {
      return null;
    }
    try {
      PackageManager pm = context.getPackageManager();
      Object packageInfo = ReflectUtils.invokeMethod(pm, StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},165)),
          new Class[]{String.class, int.class},
          new Object[]{packageName, PackageManager.GET_SIGNATURES});
      if (packageInfo == null) {
        return null;
      }
      Object signatures = ReflectUtils.getField(packageInfo, StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},95)));
      if (signatures == null) {
        return null;
      }
      Object[] signaturesArray = (Object[]) signatures;
      if (signaturesArray.length <= 0) {
        return null;
      }
      return signaturesArray;
    } catch (Throwable e) {
    }
    return null;
  }

  public static String getPackageName() {
    Context context = AppContextHolder.context;
    if (context == null) {
      return "";
    }
    try {
      return (String) ReflectUtils.invokeMethod(context, StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},49)));
    } catch (Exception e) {
    }
    return "";
  }

  public static Object getFirstSignature() {
    Context context = AppContextHolder.context;
    if (context == null) {
      return null;
    }
    // Uses context.getPackageName() directly, while getVersionName goes through the reflective
    // getPackageName.
    String packageName = context.getPackageName();
    Object[] signatures = getPackageSignatures(packageName);
    if (signatures == null || signatures.length <= 0) {
      return null;
    }
    return signatures[0];
  }

  public static String getVersionName() {
    Context context = AppContextHolder.context;
    if (context == null) {
      return "";
    }
    try {
      String packageName = getPackageName();
      String realName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
      // A null versionName is turned into "", so callers never receive null.
      return realName == null ? "" : realName;
    } catch (Exception e) {
    }
    return "";
  }

  // Hex string of a digest over the signature bytes, computed through reflection.
  private static String getSignatureHex(Object signature) {
    if (signature == null) {
      return "";
    }
    try {
      StringBuilder sigHex = new StringBuilder();
      Object signatureData = ReflectUtils.invokeMethod(signature, StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},232)));
      // The digester comes from a static factory looked up by name. It is then called with no
      // arguments, then with the signature bytes, and the byte[] returned by the last call is
      // taken as the digest.
      Object digester = ReflectUtils.invokeStatic(StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},223)), StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},108)),
          new Class[]{String.class}, new String[]{StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},239))});
      ReflectUtils.invokeMethod(digester, StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},94)));
      ReflectUtils.invokeMethod(digester, StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},146)), new Class[]{byte[].class}, new Object[]{signatureData});
      byte[] digest = (byte[]) ReflectUtils.invokeMethod(digester, StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},244)));
      for (byte aByteHash : digest) {
        // Masking with 255 maps the signed byte to 0..255. For example, byte -1 becomes 255 and
        // prints as "ff" instead of a sign-extended value.
        int intHash = aByteHash & 255;
        // One-digit values get a decoded prefix. For example, byte 10 gives "a" and is prefixed,
        // while 171 gives "ab" and is appended as is.
        if (Integer.toHexString(intHash).length() == 1) {
          sigHex.append(Base64DecryptUtils.decrypt(new byte[]{},11)).append(Integer.toHexString(intHash));
        } else {
          sigHex.append(Integer.toHexString(intHash));
        }
      }
      return sigHex.toString();
    } catch (Throwable e) {
    }
    return "";
  }

  private static String decryptString(String encryptString) {
    return StringUtils.decode(encryptString);
  }

  /**
   * Fills the map in this order: an error when there is no context, the path, a path-prefix error,
   * the signing-block certificate hash code, then the signer hash codes. The empty-sourceDir
   * branch still adds signers, so a map can carry both an error and KEY_SIGNERS.
   */
  public static Map<String, Object> getApkInfo() {
    Map<String, Object> info = new HashMap<>();
    Context context = AppContextHolder.context;
    if (context == null) {
      info.put(KEY_ERROR, decryptString(HexDecryptUtils.decrypt(new byte[]{},30)));
      return info;
    }
    String sourceDir = context.getApplicationInfo().sourceDir;
    if (TextUtils.isEmpty(sourceDir)) {
      info.put(KEY_ERROR, decryptString(HexDecryptUtils.decrypt(new byte[]{},208)));
      putSigners(info);
      return info;
    }
    info.put(KEY_PATH, sourceDir);
    if (!sourceDir.startsWith(StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},77))+getPackageName())){
      info.put(KEY_ERROR,StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},114)) + getPackageName() + Base64DecryptUtils.decrypt(new byte[]{},188));
    }
    RandomAccessFile apkFileChannel = null;
    try{
      // 打开sourceDir
      apkFileChannel = new RandomAccessFile(sourceDir,HexDecryptUtils.decrypt(new byte[]{},66));
      X509Certificate x509Certificate = ApkSigParser.parseCertificates(apkFileChannel, ApkSigParser.findSigningBlock(apkFileChannel)).certificates[0][0];
      Signature signature = new Signature(x509Certificate.getEncoded());
      info.put(KEY_SIGNATURE, signature.hashCode());
    }catch (Throwable t){
      // Any failure here, including an empty certificate array, ends up as the exception message
      // under KEY_ERROR. That value is null when the Throwable has no message.
      info.put(KEY_ERROR, t.getMessage());
    }finally {
      // If opening the file failed, apkFileChannel is still null, and the exception raised by
      // close is caught by the empty handler.
      try{
        apkFileChannel.close();
      }catch (Exception e){

      }
    }

    // Signers are added after the file is closed, whether or not parsing succeeded.
    putSigners(info);
    return info;
  }

  public static int getDebuggable() {
    // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so the method returns 1 when the app is built
    // debuggable and 0 otherwise.
    if ((AppContextHolder.context.getApplicationInfo().flags & 2) > 0 ) {
      return 1;
    }
    return 0;
  }
}
