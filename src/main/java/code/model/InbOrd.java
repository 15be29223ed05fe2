package code.model;

import code.data.BaseObject;

import java.io.Serializable;

/**
 * Inbound order (PO) of an inbound shipment, as the server sends it: BaseObject's id and name plus
 * the buyer (customer) the order is for.
 */
public class InbOrd extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String buyerID;
	private String buyerName;

	public String getBuyerID() {
		return buyerID;
	}

	public String getBuyerName() {
		return buyerName;
	}
}
