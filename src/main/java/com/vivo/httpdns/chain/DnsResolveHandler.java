/*
 * Resolves the request host with the platform resolver and turns the outcome into a DnsResponse,
 * as one step in a chain of handlers. When the request limits modes, mode 2 must still be allowed;
 * otherwise the work passes to the next handler, or fails with code -44 if there is none. A
 * resolved address that passes the configured error-IP check is returned at once as a success with
 * code 20 and source 2. A blocked address (-21) or a failed lookup (-22) is handed to the next
 * handler when one exists, and that handler's result replaces it.
 */
package com.vivo.httpdns.chain;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.chain.ChainHandler;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.ChainTask;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.parser.IpParser;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.io.IOException;
import java.net.InetAddress;

public class DnsResolveHandler extends ChainHandler<DnsResponse> {
   private static final String TAG = null;

   public DnsResolveHandler() {
      super(HexDecryptUtils.decrypt(new byte[]{}, 152));
   }

   @Override
   public DnsResponse execute(ChainTask.Chain<DnsResponse> chain) throws IOException {
      // Starts empty so that a thrown lookup or a null address both fall into the -22 branch
      // below.
      String ipAddress = "";
      DnsRequest request = chain.context().getRequest();
      String domain = request.getHost();
      // With limited modes, this handler only runs when mode 2 is still allowed
      if (request.hasModeLimit()) {
         if (!request.allowsMode(2)) {
            if (chain.next() != null) {
               if (HttpDnsLogger.logEnabled) {
                  String detailLog = Base64DecryptUtils.decrypt(new byte[]{}, 70) + chain.next().getName() + HexDecryptUtils.decrypt(new byte[]{}, 181);
                  HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 97), detailLog);
               }

               return chain.proceed();
            }

            String message = Base64DecryptUtils.decrypt(new byte[]{}, 32);
            if (HttpDnsLogger.logEnabled) {
               HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 176), message);
            }

            // Reached only when mode 2 is disallowed and this is the last handler, so the chain
            // ends here without a lookup.
            return new DnsResponse.ResponseBuilder(chain, this).code(-44).message(message).build();
         }

         // Mode 2 is recorded on the request only after allowsMode(2) has passed.
         request.useMode(2);
      }

      String errorText;
      try {
         // Only the first address getByName returns is used; any exception is caught and its
         // toString() is kept for the -22 message.
         InetAddress address = InetAddress.getByName(domain);
         ipAddress = address != null ? address.getHostAddress() : "";
         errorText = "";
      } catch (Exception e) {
         errorText = e.toString();
         if (HttpDnsLogger.logEnabled) {
            String stacks = e.toString();
            HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 203), stacks);
         }
      }

      String message;
      DnsResponse dnsResponse;
      if (!TextUtils.isEmpty(ipAddress)) {
         DnsResponse.ResponseBuilder builder = new DnsResponse.ResponseBuilder(chain, this).parse(ipAddress, new IpParser() {
            @Override
            public DnsRecord createResult(DnsResponse response, DnsRequest dnsRequest, Config config, String content) {
               return DnsRecord.createWithIps(dnsRequest.getHost(), new String[]{content});
            }
         });
         // Only an address not matched by the configured error IPs or patterns returns early; this
         // path never consults the next handler.
         if (HttpDnsUtils.isNotBlocked(ipAddress, chain.context().getConfig().getErrorIpsOrRegexs())) {
            String successLog = Base64DecryptUtils.decrypt(new byte[]{}, 3) + ipAddress;
            if (HttpDnsLogger.logEnabled) {
               HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 206), successLog);
            }

            return builder.code(20).success(true).source(2).message(successLog).build();
         }

         message = Base64DecryptUtils.decrypt(new byte[]{}, 20) + ipAddress;
         // The builder still carries the parsed record, but the response gets code -21 and is not
         // marked as a success.
         dnsResponse = builder.code(-21).message(message).build();
      } else {
         message = HexDecryptUtils.decrypt(new byte[]{}, 34) + errorText;
         dnsResponse = new DnsResponse.ResponseBuilder(chain, this).code(-22).message(message).build();
      }

      // Read once and reused for both log calls below.
      boolean logEnabled = HttpDnsLogger.logEnabled;
      if (logEnabled) {
         HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 126), message);
      }

      // A following handler, if any, decides the final result
      if (chain.next() != null) {
         if (logEnabled) {
            String detailLog = Base64DecryptUtils.decrypt(new byte[]{}, 231) + chain.next().getName() + Base64DecryptUtils.decrypt(new byte[]{}, 79);
            HttpDnsLogger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 177), detailLog);
         }

         // The next handler's response fully replaces the -21 or -22 result, so that result is
         // returned only when this handler is last.
         dnsResponse = chain.proceed();
      }

      return dnsResponse;
   }
}
