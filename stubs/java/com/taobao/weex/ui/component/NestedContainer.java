// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): a container of a nested page.
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
