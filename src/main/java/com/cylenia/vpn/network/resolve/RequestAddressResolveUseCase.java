/*
 * Supports an address-resolve test. It builds its own ApiDomainResolveUseCase and
 * ConnectionConfirmUseCase from the injected app and resolvers. It keeps the test observer in a
 * public field so disposeTest can cancel it, and it measures elapsed time from startTime. Errors
 * become short strings, and test messages go to the crash log with a fixed prefix.
 */
package com.cylenia.vpn.network.resolve;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.confirm.ConnectionConfirmUseCase;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.io.IOException;
import java.util.Optional;

public class RequestAddressResolveUseCase {

  /**
   * Assigned by callers; disposeTest accepts it being null.
   */
  public LambdaObserver testDisposable;
  /**
   * Set it to System.currentTimeMillis() before calling elapsedTime; if it stays 0, elapsedTime
   * returns the whole current epoch time in ms.
   */
  public long startTime = 0L;
  public final ApiDomainResolveUseCase apiDomainResolver;
  public final ConnectionConfirmUseCase connectionConfirm;
  public final ApiPreferences apiPreferences;

  public RequestAddressResolveUseCase(
      AppClass appClass,
      DohResolveUseCase dohResolver,
      UdpDnsResolveUseCase udpResolver,
      ApiPreferences apiPreferences) {
    apiDomainResolver = new ApiDomainResolveUseCase(appClass, udpResolver, dohResolver);
    connectionConfirm = new ConnectionConfirmUseCase(appClass);
    this.apiPreferences = apiPreferences;
  }

  /**
   * Returns the full class name plus a cleaned message. The message loses "java.net.", "java.io."
   * and "IOException" and is then trimmed; a null message becomes a placeholder. For example, a
   * java.net.UnknownHostException with message "host" gives "java.net.UnknownHostException host".
   */
  public static String describeError(IOException e) {
    String suffixMessage =
        Optional.ofNullable(e.getMessage())
            .map(m -> m.replace("java.net.", ""))
            .map(m -> m.replace("java.io.", ""))
            .map(m -> m.replace("IOException", ""))
            .map(String::trim)
            .orElse("-error message is null-");
    return e.getClass().getName() + " " + suffixMessage;
  }

  /**
   * Disposes the observer only when it is set and still active; otherwise it just logs whether it
   * was null or already disposed, so calling this repeatedly is harmless.
   */
  public final void disposeTest() {
    Optional<LambdaObserver> testDisposable =
        Optional.ofNullable(this.testDisposable).filter(d -> !d.isDisposed());

    if (testDisposable.isPresent()) {
      testDisposable.get().dispose();
    } else {
      Disposable td = this.testDisposable;
      logTest(
          "Test disposable:"
              + "null "
              + (td == null)
              + ", disposed: "
              + (td != null && td.isDisposed()));
    }
  }

  public static void logTest(String message) {
    AppLogger.logToCrashlytics("Resolve test: " + message);
  }

  public final String elapsedTime() {
    StringBuilder elapsedBuilder = new StringBuilder();
    return elapsedBuilder.append(System.currentTimeMillis() - startTime).append(" ms").toString();
  }
}
