// Stand-in for the MSA OAID SDK's result listener (com.bun.miitmdid.interfaces.IIdentifierListener).
// The stand-in SDK answers like a device without OAID support and never delivers ids, so this holds no
// callback the app implements.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
}
