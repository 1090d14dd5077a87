package com.ralvania.picmanager.doc;

import androidx.core.content.FileProvider;

/**
 * Hands the temporary copy of a locked document to the viewer app (authority
 * "&lt;package&gt;.docs", paths in res/xml/doc_paths.xml).
 */
public class DocFileProvider extends FileProvider {
}
