package com.altazo.eight.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Bridge to the in-app chat and knowledge-base SDK.
 */
public class RNDranebexModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNDranebexModule";

    public RNDranebexModule(ReactApplicationContext reactContext) {

        super(reactContext);

    }

    @Override
    public String getName() {

        return REACT_CLASS;

    }

}
