/*
 * Declares an empty FileProvider subclass; all behaviour is inherited from androidx FileProvider.
 */
package com.renberia.watch.helper;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
