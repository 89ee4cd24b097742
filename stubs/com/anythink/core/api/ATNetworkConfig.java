// Stand-in for the TopOn ad SDK: the mediated networks' settings, none in this stand-in.
package com.anythink.core.api;

public class ATNetworkConfig {
}
