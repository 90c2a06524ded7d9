/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.ixnevel.c4umembers.utility.signature;

public class NoSignatureException extends RuntimeException {
  public NoSignatureException(String detailMessage) {
    super(detailMessage);
  }
}
