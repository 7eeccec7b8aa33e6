/*
 * Makes the AndroidX FileProvider available under this package's own class, adding no behavior.
 */
package com.evsarix;

import androidx.core.content.FileProvider;

public class SharedFileProvider extends FileProvider {
}
