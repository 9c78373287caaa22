// Stand-in for the bytedancebi analytics client: a screen that reports its page URL.
package com.example.bytedancebi;

public interface PageNameProvider {
    String getPageUrl();
}
