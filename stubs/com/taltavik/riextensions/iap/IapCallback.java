/* Stand-in for the billing SDK's purchase handle (outside code). */
package com.taltavik.riextensions.iap;

public interface IapCallback {
}
