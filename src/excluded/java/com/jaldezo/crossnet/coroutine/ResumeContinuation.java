/*
 * Holds the resume state for ShareController.startVpn. o stores the value it receives in result,
 * sets the sign bit of label, then calls owner.startVpn with this object and returns whatever that
 * call returns.
 */
package com.jaldezo.crossnet.coroutine;

public final class ResumeContinuation extends ca.c_2 {
  int label;
  Object result;
  Object savedFirst;
  Object savedSecond;
  final /* synthetic */ ShareController owner;

  public ResumeContinuation(ShareController shareController, ca.c_2 completion) {
    super(completion);
    this.owner = shareController;
  }

  @Override
  public final Object o(Object obj) {
    Object startVpn;
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    startVpn = this.owner.startVpn(this);
    return startVpn;
  }
}
