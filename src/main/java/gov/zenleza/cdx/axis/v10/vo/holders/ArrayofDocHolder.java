package gov.zenleza.cdx.axis.v10.vo.holders;

import gov.zenleza.cdx.axis.v10.vo.NodeDocument;

/**
 * Holder of the in-and-out documents of the Download operation.
 */
public final class ArrayofDocHolder implements javax.xml.rpc.holders.Holder {

  public NodeDocument[] value;

  public ArrayofDocHolder() {
  }

  public ArrayofDocHolder(NodeDocument[] value) {
    this.value = value;
  }
}
