package com.Bralenor.models;

import java.util.HashMap;

/** A language file: texts, image and URL overrides keyed by name. */
public class BaseLanguageFileModel extends BaseResponseModel {
    // errorResponseModel (set by the app when the request failed) is BaseResponseModel's.
    public Data data;

    public static class Data {
        public HashMap<String, String> text;
        public HashMap<String, String> images;
        public HashMap<String, String> urls;
    }
}
