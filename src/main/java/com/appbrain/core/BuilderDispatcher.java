/*
 * Fills in the payload of a message builder by checking its concrete class against the three known
 * message builder types and calling that type's setter, so any other builder is rejected with an
 * IllegalArgumentException.
 */
package com.appbrain.core;

import message.MessageBase;
import model.Payload;
import model.PrimaryMessage;
import model.SecondaryMessage;
import model.TertiaryMessage;

import java.util.List;

public final class BuilderDispatcher extends AbstractBuilderDispatcher {
  public BuilderDispatcher(List objects) {
    super(objects);
  }

  public BuilderDispatcher() {
  }

  @Override
  public void buildWith(MessageBase.Builder vector, Payload dispatch) {
    if (vector instanceof PrimaryMessage.Builder) {
      ((PrimaryMessage.Builder) vector).setPayload(dispatch);
    } else if (vector instanceof SecondaryMessage.Builder) {
      ((SecondaryMessage.Builder) vector).setPayload(dispatch);
    } else if (vector instanceof TertiaryMessage.Builder) {
      ((TertiaryMessage.Builder) vector).setPayload(dispatch);
    } else {
      // A null builder also ends up here, since instanceof is false for null.
      throw new IllegalArgumentException("Unknown builder type.");
    }
  }
}
