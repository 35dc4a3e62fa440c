package com.netease.cloudmusic.common.framework;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * Base of the Java-style models. Same contract as KAbsModel: the key follows hashCode, identity
 * is the very same instance and contents compare with equals.
 */
public abstract class AbsModel implements Serializable, ICompare, INoProguard {

    private static final long serialVersionUID = -7270619918354552254L;

    @Override
    public String getKey() {
        return String.valueOf(hashCode());
    }

    @Override
    public boolean areItemsTheSame(Object o) {
        return this == o;
    }

    @Override
    public boolean areContentsTheSame(Object compareTo) {
        return equals(compareTo);
    }
}
