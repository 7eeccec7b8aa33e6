/*
 * Fetches DNS records over HTTP, using a client built from the request, config, SSL socket factory
 * and hostname verifier held in the chain context. When the request limits modes, mode 4 must
 * still be allowed; otherwise the work passes to the next handler, or fails with code -45 when
 * there is none. A forbidden config gives code -2 without sending anything. A successful non-empty
 * body is parsed by the callback given at construction; if its record passes the error-IP check,
 * the response is returned at once with code 0 and source 4. Every failure code (1, 2, 3, 4, -2)
 * is handed to a following handler when one exists.
 */
package com.vivo.httpdns.chain;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.chain.ChainHandler;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.ChainTask;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.parser.IpParser;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class HttpFetchHandler extends ChainHandler<DnsResponse> {
   private static final String TAG = null;
   /**
    * Turns a successful response body into a record; set once in the constructor and reused on
    * every execute call.
    */
   private IpParser callback;

   public HttpFetchHandler(IpParser callback) {
      super(HexDecryptUtils.decrypt(new byte[]{}, 41));
      this.callback = callback;
   }

   @Override
   public DnsResponse execute(ChainTask.Chain<DnsResponse> chain) throws IOException {
      DnsRequest request = chain.context().getRequest();
      Config config = chain.context().getConfig();
      SSLSocketFactory sslSocketFactory = chain.context().getSslSocketFactory();
      HostnameVerifier hostnameVerifier = chain.context().getHostnameVerifier();
      HttpClient client = new HttpClient(request, config, sslSocketFactory, hostnameVerifier);
      // With limited modes, this handler only runs when mode 4 is still allowed
      if (request.hasModeLimit()) {
         if (!request.allowsMode(4)) {
            if (chain.next() != null) {
               if (HttpDnsLogger.logEnabled) {
                  String detailLog = Base64DecryptUtils.decrypt(new byte[]{}, 94) + chain.next().getName() + Base64DecryptUtils.decrypt(new byte[]{}, 47);
                  HttpDnsLogger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 164), detailLog);
               }

               return chain.proceed();
            }
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 139);
            if (HttpDnsLogger.logEnabled) {
               HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 103), message);
            }

            return new DnsResponse.ResponseBuilder(chain, this).code(-45).message(message).build();
         }

         // Mode 4 is recorded on the request only after allowsMode(4) has passed.
         request.useMode(4);
      }

      String message;
      DnsResponse response;
      // When the config reports this state, no request is sent; the -2 result still goes through
      // the next-handler handoff below.
      if (config.isForbiden()) {
         message = HexDecryptUtils.decrypt(new byte[]{}, 132);
         response = new DnsResponse.ResponseBuilder(chain, this).code(-2).message(message).build();
      } else {
         try {
            HttpResponse httpPostResponse = client.send();
            // hasError is checked before the status, so a response that reports an error gets code
            // 1 whatever its status code is.
            if (httpPostResponse.hasError()) {
               message = HexDecryptUtils.decrypt(new byte[]{}, 183) + httpPostResponse.error;
               response = new DnsResponse.ResponseBuilder(chain, this).code(1).httpCode(httpPostResponse.code).message(message).build();
            } else if (httpPostResponse.isSuccessful() && !TextUtils.isEmpty(httpPostResponse.body)) {
               // create() gives a response whose remaining fields are set afterwards through
               // setters and commit() on both outcomes below.
               response = new DnsResponse.ResponseBuilder(chain, this).httpCode(httpPostResponse.code).parse(httpPostResponse.body, this.callback).create();
               // Here the check runs on the parsed record rather than on a raw address string.
               if (HttpDnsUtils.isNotBlocked(response.getRecord(), chain.context().getConfig().getErrorIpsOrRegexs())) {
                  String successLog = HexDecryptUtils.decrypt(new byte[]{}, 134) + httpPostResponse.body;
                  if (HttpDnsLogger.logEnabled) {
                     HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 168), successLog);
                  }

                  response.setSuccess(true).setSource(4).setCode(0).setHttpCode(httpPostResponse.code).setMessage(successLog).commit();
                  return response;
               }

               message = Base64DecryptUtils.decrypt(new byte[]{}, 157) + httpPostResponse.body;
               // A blocked record keeps its parsed content but gets code 3 and is not marked as a
               // success.
               response.setCode(3).setHttpCode(httpPostResponse.code).setMessage(message).commit();
            } else {
               // A failing status lands here, and so does a successful status with an empty body;
               // e.g. status 503 gives code 4 with httpCode 503.
               int statusCode = httpPostResponse.code;
               message = Base64DecryptUtils.decrypt(new byte[]{}, 41) + statusCode + Base64DecryptUtils.decrypt(new byte[]{}, 246) + httpPostResponse.body;
               response = new DnsResponse.ResponseBuilder(chain, this).code(4).httpCode(statusCode).message(message).build();
            }
         } catch (HttpException e) {
            message = Base64DecryptUtils.decrypt(new byte[]{}, 33) + e;
            // httpCode -1 marks that no HTTP status was received.
            response = new DnsResponse.ResponseBuilder(chain, this).code(2).httpCode(-1).message(message).build();
         }
      }

      boolean logEnabled = HttpDnsLogger.logEnabled;
      if (logEnabled) {
         HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 71), message);
      }

      // A following handler, if any, decides the final result
      if (chain.next() != null) {
         if (logEnabled) {
            String detailLog = HexDecryptUtils.decrypt(new byte[]{}, 230) + chain.next().getName() + HexDecryptUtils.decrypt(new byte[]{}, 221);
            HttpDnsLogger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 169), detailLog);
         }

         // Replaces whatever failure result this handler built, so that result is returned only
         // when this handler is last.
         response = chain.proceed();
      }

      return response;
   }
}
