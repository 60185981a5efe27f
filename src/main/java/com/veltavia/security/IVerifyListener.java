/*
 * Empty interface; NativeCoreUtil.rePackage takes it as its callback type.
 */
package com.veltavia.security;

public interface IVerifyListener
{
}
