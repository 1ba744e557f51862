package org.w3c.dom.ls;

import com.sun.org.apache.xerces.internal.dom3.DOMConfiguration;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public abstract interface LSSerializer
{
  public abstract DOMConfiguration getDomConfig();
  
  public abstract String getNewLine();
  
  public abstract LSSerializerFilter getFilter();
  
  public abstract void setNewLine(String paramString);
  
  public abstract void setFilter(LSSerializerFilter paramLSSerializerFilter);
  
  public abstract boolean write(Node paramNode, LSOutput paramLSOutput)
    throws LSException;
  
  public abstract boolean writeToURI(Node paramNode, String paramString)
    throws LSException;
  
  public abstract String writeToString(Node paramNode)
    throws DOMException, LSException;
}
