package com.selrinor.da.nui.core;

import java.io.FilenameFilter;

/*按包名目录筛选 Android/data 下的文件夹*/
public abstract class PackageDirFilter implements FilenameFilter {
}
