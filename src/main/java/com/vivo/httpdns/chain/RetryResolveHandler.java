/*
 * Runs the rest of the chain again while the result is unusable and the request still grants a
 * retry through tryRetry(). Usable means a non-null response whose record is non-null and not
 * invalid, the same test the server-switching handler uses. The request is cast to HttpRequest, so
 * any other request type makes execute throw ClassCastException.
 */
package com.vivo.httpdns.chain;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.chain.ChainHandler;
import com.vivo.httpdns.core.ChainTask;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;

import java.io.IOException;

public class RetryResolveHandler extends ChainHandler<DnsResponse> {
   private static final String TAG = null;

   public RetryResolveHandler() {
      super(Base64DecryptUtils.decrypt(new byte[]{}, 25));
   }

   /**
    * Null response, null record and invalid record all count as unusable and so ask for a retry.
    */
   private boolean isUsable(DnsResponse response) {
      if (response == null) {
         return false;
      } else {
         DnsRecord dnsRecord = response.getRecord();
         return dnsRecord == null ? false : !dnsRecord.isInvalid();
      }
   }

   @Override
   public DnsResponse execute(ChainTask.Chain<DnsResponse> chain) throws IOException {
      DnsRequest request = (HttpRequest) chain.context().getRequest();
      boolean logEnabled = HttpDnsLogger.logEnabled;
      String detailLog;
      if (logEnabled) {
         detailLog = HexDecryptUtils.decrypt(new byte[]{}, 150) + request.getRetryCount();
         HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 28), detailLog);
      }

      // Run the chain again while the result is unusable and a retry is still allowed
      DnsResponse response;
      // The first attempt is in the loop's initializer, and each retry is in its update step; the
      // body only logs. Because && short-circuits, tryRetry() is called only after an unusable
      // result, so a usable response never touches the retry state.
      for (response = chain.proceed(); !this.isUsable(response) && request.tryRetry(); response = chain.proceed()) {
         logEnabled = HttpDnsLogger.logEnabled;
         if (logEnabled) {
            detailLog = Base64DecryptUtils.decrypt(new byte[]{}, 4) + request.getRetryCount();
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 156), detailLog);
         }
      }

      // Either the first usable response or the last unusable one once tryRetry() refuses.
      return response;
   }
}
