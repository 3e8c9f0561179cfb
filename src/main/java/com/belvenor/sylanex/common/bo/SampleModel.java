package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A model entry of a SampleUser.
 */
@XmlRootElement
public class SampleModel implements Serializable
{
	private static final long serialVersionUID = 1L;
}
