package org.zenmeno;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import org.zenmeno.download.DownloadManager;
import org.zenmeno.frame.Frame;

public class Binder extends AbstractModule {

    @Override
    protected void configure() {
        // Launch and DownloadManager must share one window and one detected OS.
        bind(Settings.class).in(Singleton.class);
        bind(Frame.class).in(Singleton.class);
        bind(DownloadManager.class).in(Singleton.class);
    }
}
