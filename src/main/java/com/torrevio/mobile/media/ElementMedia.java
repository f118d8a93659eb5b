package com.torrevio.mobile.media;

import com.torrevio.mobile.CommonFields;
import com.torrevio.mobile.Element;

/**
 * A media read from one descriptor of the raw "media" JSON, {"id": ..., "url": ...}. The
 * descriptor names no stored file.
 */
public class ElementMedia extends SimpleMedia {

	public ElementMedia(Element descriptor) {
		super(descriptor.getString(CommonFields.id), 0, descriptor.getString(CommonFields.name), "",
				descriptor.getString(CommonFields.url), null);
	}
}
