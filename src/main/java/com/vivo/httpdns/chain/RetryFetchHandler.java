/*
 * Wraps the rest of the chain and runs it again against successive servers of the request until a
 * usable response arrives or no server is left. A response counts as usable when it is non-null
 * and carries a record that is not invalid. The context request is cast to HttpRequest, so any
 * other request type makes execute throw ClassCastException.
 */
package com.vivo.httpdns.chain;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.chain.ChainHandler;
import com.vivo.httpdns.core.ChainTask;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;

import java.io.IOException;

public class RetryFetchHandler extends ChainHandler<DnsResponse> {
   private static final String TAG = null;

   public RetryFetchHandler() {
      super(HexDecryptUtils.decrypt(new byte[]{}, 71));
   }

   /**
    * Null response, null record and invalid record are all treated the same, as a reason to try
    * another server.
    */
   private boolean isUsable(DnsResponse response) {
      if (response == null) {
         return false;
      } else {
         DnsRecord result = response.getRecord();
         return result == null ? false : !result.isInvalid();
      }
   }

   @Override
   public DnsResponse execute(ChainTask.Chain<DnsResponse> chain) throws IOException {
      DnsResponse result;
      HttpRequest request = (HttpRequest) chain.context().getRequest();
      boolean logEnabled = HttpDnsLogger.logEnabled;
      String detailLog;
      if (logEnabled) {
         detailLog = HexDecryptUtils.decrypt(new byte[]{}, 120) + request.getHost();
         HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 251), detailLog);
      }

      // The first attempt uses the request's current server, before any switch.
      result = chain.proceed();

      // Switch to the next server and run the chain again until a usable result comes back
      while (!this.isUsable(result) && request.hasNextServer()) {
         // The server is switched before the chain runs again; when none is left, the last
         // unusable result is returned as it is.
         request.nextServer();
         logEnabled = HttpDnsLogger.logEnabled;
         if (logEnabled) {
            detailLog = Base64DecryptUtils.decrypt(new byte[]{}, 105) + request.getHost();
            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 42), detailLog);
         }

         result = chain.proceed();
      }

      return result;
   }
}
