package com.libwork.libcommon;

import android.support.v4.content.FileProvider;

/** Serves the app's shared files; its authority is the package name plus ".provider". */
public class KPFileProvider extends FileProvider {
}
