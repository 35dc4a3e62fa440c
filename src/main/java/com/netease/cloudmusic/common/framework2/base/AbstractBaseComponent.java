/*
 * Abstract base component that adds no members to ComponentBase.
 */
package com.netease.cloudmusic.common.framework2.base;

import component.ComponentBase;

public abstract class AbstractBaseComponent extends ComponentBase {

}
