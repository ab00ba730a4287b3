// Stand-in for TakePhoto (org.devio.takephoto.model.InvokeParam): a pending permission-checked call; only held as a field by the app.
package org.devio.takephoto.model;

public class InvokeParam {
}
