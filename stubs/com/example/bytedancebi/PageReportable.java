// Stand-in for the bytedancebi analytics client: a screen that reports its page name.
package com.example.bytedancebi;

public interface PageReportable {
    String getPageName();
}
