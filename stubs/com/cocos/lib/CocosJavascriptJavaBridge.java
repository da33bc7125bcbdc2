// Stand-in for the Cocos engine's JS bridge: there is no JS engine here, so the script is printed.
package com.cocos.lib;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        System.out.println(script);
    }
}
