/*
 * Holds a snapshot of a thread's application annotations, decoded once in the constructor from a
 * DiagBufReader stream. The constructor reads key/value string pairs and keeps every pair as an
 * AnnotationImpl in stream order. It also copies the values of the user, session, request and
 * application keys into their own fields, then reads a short tag. The fields are final, so the
 * getters only return what was decoded, and equality and hashing are built from the tag and the
 * annotation list.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ThreadAnnotation;
import com.sap.jvm.monitor.vm.ThreadAnnotationKey;
import com.sap.jvm.monitor.vm.ThreadAppInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implementation of the {@link ThreadAppInfo} interface.
 *
 */
public class ThreadAppInfoImpl implements ThreadAppInfo {

  private final AnnotationImpl[] annotations; 
  private final String  user;
  private final String  sessionId;
  private final String  requestId;
  private final String  appName;
  private final short		tag;
  
  /**
   * The reads must follow the stream's order: the outer start node, the annotation node,
   * alternating key and value strings, the annotation end node, the tag, then the outer end node.
   */
  ThreadAppInfoImpl(DiagBufReader reader) throws IOException {
  	reader.readNodeStart("ThreadAppInfo");

  	// annotation array
		int nrOfElements = reader.readNodeStart("ThreadAppInfo.Annotations");
		// The node count covers keys and values together, so four elements mean two annotations.
		assert(nrOfElements % 2 == 0);
		int nrOfPairs = nrOfElements / 2;
    annotations = new AnnotationImpl[nrOfPairs];
    String            tmpKey      = null;
    String            tmpValue    = null;
    ThreadAnnotationKey tmpDefKey   = null;
    
    String            tmpUser     = null;
    String            tmpRequestId= null;
    String            tmpSessionId= null;
    String            tmpAppName  = null;
    
    for(int i=0;i<nrOfPairs;i++) {
      tmpKey = reader.readString();
      tmpValue = reader.readString();
      // If a known key appears more than once, the later value overwrites its field, while every
      // occurrence is still kept in the annotations array.
      tmpDefKey = ThreadAnnotationKey.get(tmpKey);
      if( tmpDefKey==ThreadAnnotationKey.USER) {
  	    tmpUser = tmpValue;
  	  } else if( tmpDefKey == ThreadAnnotationKey.SESSION ) {
  	    tmpSessionId = tmpValue;
  	  } else if ( tmpDefKey == ThreadAnnotationKey.REQUEST ) {
  	    tmpRequestId = tmpValue;
  	  } else if ( tmpDefKey == ThreadAnnotationKey.APPLICATION ) {
  	    tmpAppName = tmpValue;
  	  }
      // Only the looked-up key object is stored with the value; the raw key string is not kept.
      annotations[i] = new AnnotationImpl( tmpDefKey, tmpValue );
    }

    user       = tmpUser;
    sessionId  = tmpSessionId;
    requestId  = tmpRequestId;
    appName    = tmpAppName;
    reader.readNodeEnd("ThreadAppInfo.Annotations");
  	
    // The tag comes after the annotation end node in the stream, so it has to be read at this
    // point.
    tag   = reader.readShort();

    reader.readNodeEnd("ThreadAppInfo");
  }
  
  
  /**
   * {@inheritDoc}
   */
  public String getUser() {
    return user;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getSessionId() {
    return sessionId;
  }

  /**
   * {@inheritDoc}
   */
  public String getRequestId() {
    return requestId;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getApplicationName() {
    return appName;
  }

  /**
   * {@inheritDoc}
   */
  public String getComponentName() {
    // Component names are not decoded from the stream, so this always returns null.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public AnnotationImpl[] getAnnotations() {
    return annotations;
  }

  /**
   * {@inheritDoc}
   */
  public short getThreadTag() {
    return tag;
  }

  @Override
  public int hashCode() {
    // XOR makes the result independent of annotation order and stays consistent with equals,
    // because equal objects share the tag and the annotations; for example, tag 1 with no
    // annotations gives 0xff ^ 1 = 0xfe.
    int hashCode = 0xff;
    hashCode = hashCode ^ (int)getThreadTag();
    for(int i=0;i<annotations.length;i++){
      hashCode = hashCode ^ annotations[i].hashCode();
    }
    return hashCode;
  }

  @Override
  public boolean equals(Object obj) {
    // Only objects of exactly the same runtime class can be equal; subclasses and other
    // ThreadAppInfo implementations are not.
    if(obj!=null && obj.getClass().equals(this.getClass())){
      ThreadAppInfoImpl tmp = (ThreadAppInfoImpl)obj;
      if( (int)tmp.getThreadTag() != (int)getThreadTag() ) {
        return false;
      } 
      if(tmp.annotations.length != annotations.length) {
        return false;
      }
      // Annotations are compared position by position, so the same pairs in a different stream
      // order make two objects unequal.
      for(int i=0;i<annotations.length;i++){
        if(annotations[i].equals(tmp.annotations[i])==false) {
          return false;
        }
      }
      return true;
      
    }
    return false;
  }


  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ThreadAppInfoImpl [");
    // The tag is printed under the label allocation identifier, followed by each annotation as
    // key="value".
    buffer.append("allocation identifier=\"").append(getThreadTag());
    buffer.append("\"");
    for(int i=0;i<annotations.length;i++){
      buffer.append(annotations[i].key).append("=\"").append(annotations[i].value);
      buffer.append("\"");
    }
    buffer.append("]");
    return buffer.toString();
  }

  
  /**
   * Key and value pair; the fields are set only by the constructor, and value may be null, which
   * hashCode and equals both handle.
   */
  private static class AnnotationImpl implements ThreadAnnotation.Annotation {
    ThreadAnnotationKey key;
    String          value;
    public AnnotationImpl(ThreadAnnotationKey key, String value) {
      this.key = key;this.value=value;
    }
    public ThreadAnnotationKey getKey() {
      return key;
    }
    public String getValue() {
      return value;
    }

    @Override
    public int hashCode() {
      // A null value contributes nothing, so the hash is then just 0xff ^ key.hashCode().
      int hashCode = 0xff;
      hashCode = hashCode ^ key.hashCode();
      if(value!=null) {
        hashCode = hashCode ^ value.hashCode();  
      }
      return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
      if(obj!=null && obj.getClass().equals(this.getClass())){
        ThreadAnnotation.Annotation tmp = (ThreadAnnotation.Annotation) obj;
        if(!key.equals(tmp.getKey())) {
          return false;
        }
        // Two null values match, as do equal non-null values; a null on only one side falls
        // through to false.
        if(value==null && tmp.getValue()==null){
          return true;
        } else if(value!=null && value.equals(tmp.getValue())) {
          return true;
        }
      }
      return false;
    }
  }

}
