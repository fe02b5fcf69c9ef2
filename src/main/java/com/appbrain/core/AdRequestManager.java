/*
 * Sends ad requests through the inherited proto sender and turns the reply bytes into an
 * UpPayload. One lazily created instance holds a request factory that builds each HTTP request
 * and, when an error is attached, copies the ErrorInfo onto whichever ad or event request builder
 * it receives.
 */
package com.appbrain.core;

import http.HttpRequest;
import messages.BaseMessage;
import messages.DataFormatException;
import messages.RequestBody;
import net.NetworkException;
import proto.AdRequest;
import proto.ErrorInfo;
import proto.EventRequest;
import proto.UpPayload;
import remote.ProtoRequestSender;

/**
 * Manages sending {@link AdRequest} requests.
 */
public final class AdRequestManager extends ProtoRequestSender {
  private static AdRequestManager instance;

  /**
   * Synchronized so concurrent first calls still create only one instance.
   */
  public static synchronized AdRequestManager getInstance() {
    if (instance == null) {
      instance = new AdRequestManager();
    }
    return instance;
  }

  private final RequestFactory callbackHandler = new RequestFactory() {
    @Override
    public final void applyErrorInfo(BaseMessage.Builder callback, ErrorInfo error) {
      // Builders of any other type are left unchanged.
      if (callback instanceof AdRequest.Builder) {
        ((AdRequest.Builder) callback).setErrorInfo(error);
      } else if (callback instanceof EventRequest.Builder) {
        ((EventRequest.Builder) callback).setErrorInfo(error);
      }
    }
  };

  AdRequestManager() {
    super(ReminderRecord.DEFAULT);
  }

  @Override
  protected final HttpRequest.Builder createRequest(RequestBody rb, String cUrl) {
    return callbackHandler.createRequest(rb, cUrl);
  }

  /**
   * Fetches the "up" payload.
   */
  final UpPayload fetchUpPayload(AdRequest request) throws DataFormatException, NetworkException {
    byte[] data = send(request, "up");
    // A null reply from send yields null without attempting to parse.
    if (data == null) {
      return null;
    }
    return UpPayload.parseFrom(data);

  }
}
