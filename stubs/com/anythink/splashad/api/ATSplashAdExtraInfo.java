// Stand-in for the TopOn ad SDK: how a splash ended.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
