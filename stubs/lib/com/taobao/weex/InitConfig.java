// Stand-in for Weex's InitConfig: the engine's start-up settings (none are needed without a JS engine).
package com.taobao.weex;

public class InitConfig {

    public static class Builder {
        public InitConfig build() {
            return new InitConfig();
        }
    }
}
