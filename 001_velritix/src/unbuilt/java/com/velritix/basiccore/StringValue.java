/*
 * A Variable with type code 1009 that wraps a container or graphics object; text selects what
 * value holds, as listed beside the field. appendTo writes it as tab-separated tokens: 1009, the
 * format number 2, the kind, then a count and each element in turn, with each nested Variable
 * serializing itself. apply reads the same layout back and builds elements through
 * Variable.create. copy duplicates containers element by element but shares images, tilesets and
 * sprites, while reset recursively resets contained Variables and frees bitmaps and tilesets
 * before clearing value.
 */
package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.velritix.basiccore.sprite.Sprite2;
import com.velritix.basiccore.sprite.Tileset;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

public final class StringValue extends Variable
{
  int            text;  //object type
  public Object  value; //different object types depending on the text field's value:
  //                     // 2 (Image)        -> Bitmap
  //                     // 8 (Array)        -> ArrayList<Variable>
  //                     // 9 (Hash)         -> HashMap<String,Variable>
  //                     // 10 (Queue)       -> LinkedList<Variable>
  //                     // 11 (SparseArray) -> SparseArray<Variable>
  //                     // 12 (Stack)       -> Stack<Variable>
  //                     // 13 (Tileset)     -> Tileset
  //                     // 15 (Sprite2)     -> Sprite2
  //                     // 16 (Tileset2)    -> Tileset2

  public StringValue(int type) 
  { super(1009, false);
    this.text = type;
    this.value = null;
  }
  
  /**
   * o is stored as given and must match the kind in type, because every other method casts value
   * according to text.
   */
  public StringValue(int type, Object o) 
  { super(1009, false);
    this.text = type;
    this.value = o;
  }

  @Override
  public final StringBuilder appendTo(StringBuilder dst)
  { if(dst.length() > 0) dst.append('\t');
    
    DoubleValue.write(dst, 1009);    dst.append('\t');
    // 2 is the format number that apply reads back as sample; values above 1 tell it that hash
    // keys are URL-encoded.
    DoubleValue.write(dst, 2);       dst.append('\t');
    DoubleValue.write(dst, this.text);

    // A null value ends with an empty field, which apply detects through input.reset() right after
    // reading the kind.
    if(this.value == null) { dst.append('\t'); return dst; }
    
    switch(this.text)
    { case 8: // ------------------------------------------------------------ array
        { 
          ArrayList<Variable> A = (ArrayList<Variable>)this.value;
          // For three items with the middle one null, the output is the count 3, the first item's
          // tokens, an empty field, and then the third item's tokens.
          int cnt = A.size();
          dst.append('\t');
          DoubleValue.write(dst, cnt);
          Variable item;
          for(int i=0; i<cnt; i++)
          { item = A.get(i);
            if(item == null)
              { dst.append('\t'); }  //null-object
            else 
              { dst = item.appendTo(dst); }
          }
        }
        break;
      case 9: // ------------------------------------------------------------- hash
        {
          HashMap H = (HashMap)this.value;
          int cnt = H.size();
          dst.append('\t');
          DoubleValue.write(dst, cnt);
          if(cnt > 0)
          { String A[];
            try
            { A = (String[])H.keySet().toArray( new String[cnt] );
              Arrays.sort(A,0,A.length, String.CASE_INSENSITIVE_ORDER);
            }
            catch(Exception e)
            { Run.setErrorCode(R2.StringRes.ERR_SAVECODEFORMATERROR, e.getMessage()); return dst; }
            catch(Error e)
            { Run.setErrorCode(R2.StringRes.ERR_OUTOFMEMORY, e.getMessage()); return dst; }
            Variable item;
            String key;
            for(int i=0; i<cnt; i++)
            { dst.append('\t');
              
              try
              { key = URLEncoder.encode(A[i], "utf-8");
                dst.append(key);
              }
              catch(Exception e)
              { Run.setErrorCode(R2.StringRes.ERR_SAVECODEFORMATERROR, e.getMessage()); return dst; }
              
              item = (Variable)H.get(A[i]);  // look up by the raw key, not the encoded one
              if(item == null)
                { dst.append('\t'); }  //null-object
              else 
                { item.appendTo(dst); }
            }
          } // if(cnt > 0)
        }
        break;
      case 10: // ---------------------------------------------------------- queue
        {
          // The queue is cloned so that the remove loop drains the copy and leaves the stored
          // queue intact.
          LinkedList<Variable> Q = (LinkedList<Variable>)((LinkedList<Variable>)this.value).clone();
          int cnt = Q.size();
          dst.append('\t');
          DoubleValue.write(dst, cnt);
          Variable item;
          while(Q.size() > 0)
          { item = Q.remove();
            if(item == null)
              { dst.append('\t'); }  //null-object
            else 
              { dst = item.appendTo(dst); }
          }
        }
        break;
      case 11: // ----------------------------------------------------- sparsearray
        {
          SparseArray<Variable> SA = (SparseArray<Variable>)this.value;
          int cnt = SA.size();
          dst.append('\t');
          DoubleValue.write(dst, cnt);
          Variable item;
          for(int i=0; i<cnt; i++)
          { dst.append('\t');
            
            // Each entry writes its int key before its value, so apply can rebuild sparse keys
            // such as 3 and 40 without filling the gap between them.
            DoubleValue.write(dst, SA.keyAt(i));
            
            item = SA.valueAt(i);
            if(item == null)
              { dst.append('\t'); }  //null-object
            else 
              { dst = item.appendTo(dst); }
          }
        }
        break;
      case 12: // ------------------------------------------------------------ stack
        {
          Stack<Variable> S = (Stack<Variable>)this.value;
          int cnt = S.size();
          dst.append('\t');
          DoubleValue.write(dst, cnt);
          // toArray lists the stack from bottom to top, and apply pushes in that same order, so
          // the top element ends up on top again.
          Variable A[] = (Variable[])S.toArray( new Variable[cnt] );
          for(int i=0; i<cnt; i++)
          { if(A[i] == null)
              { dst.append('\t'); }  //null-object
            else
              { dst = A[i].appendTo(dst); } 
          }
        }
        break;
      case 15: 
        // The sprite writes its own fields, and apply's case 15 reads them back token by token in
        // the same order.
        dst = ((Sprite2)(this.value)).writeTo(dst);
        break;
      default:
        // Images, tilesets and any kind not handled above are not saved: an error is reported, and
        // dst keeps the header written so far.
        Run.reportErrorCode(R2.StringRes.ERR_SAVECODEOBJECT);
    }

    return dst;
  }
  
  @Override
  public final void reset()
  { //free memory held by the value
    Variable item;
    ArrayList<Variable> A;
    HashMap H;
    LinkedList<Variable> Q;
    SparseArray<Variable> SA;
    Stack<Variable> S;

    // Nested Variables are reset before their container is cleared, so a tree of arrays and hashes
    // is released depth-first. Because copy shares images and tilesets, resetting one copy
    // recycles or releases an object that the other copy still references.
    if(this.value != null) switch(this.text)
    { case 2 : // image
        Bitmap i = (Bitmap)this.value;
        if(i != null) i.recycle();
        break;
      case 8 : // array
        A = (ArrayList<Variable>)this.value;
        for(int cnt=A.size(), k=0; k<cnt; k++)
          { item = A.get(k);
            if(item != null) item.reset();  //null-object
          }
        A.clear();
        break;
      case 9 : // hash
        H = (HashMap)this.value;
        int cnt = H.size();
        String A_[] = (String[])H.keySet().toArray( new String[cnt] );
        for(int k = 0; k < cnt; k++)
          { item = (Variable)H.get(A_[k]);
            if(item != null) item.reset();
          }
        H.clear();
        break;
      case 10 : // Queue
        Q = (LinkedList<Variable>)this.value;
        // Each removal both takes the element out of the queue and hands it to reset.
        while(Q.size() > 0)
          { item = Q.remove();
            if(item != null) item.reset();
          }
        Q.clear();
        break;
      case 11 : // SparseArray
        SA = (SparseArray<Variable>)this.value;
        for(int n=SA.size(), k=0; k<n; k++)
          { item = SA.valueAt(k);
            if(item != null) item.reset();  //null-object
          }
        SA.clear();
        break;
      case 12 : // Stack
        S = (Stack<Variable>)this.value;
        cnt = S.size();
        Variable item_[] = (Variable[])S.toArray( new Variable[cnt] );
        for(int k=0; k<cnt; k++)
        { if(item_[k] != null) item_[k].reset(); }
        S.clear();
        break;
      case 13 : // Tileset
        { Tileset ts = (Tileset)this.value;
          if(ts != null) ts.release();
        }
        break;
      case 16 : // Tileset2
        { com.velritix.basiccore.sprite.Tileset2 ts2 = (com.velritix.basiccore.sprite.Tileset2)this.value;
          if(ts2 != null) ts2.release();
        }
        break;
    }
    // Kinds without a case above, such as Sprite2, are released only by dropping this reference
    // before the base reset runs.
    this.value = null;
    super.reset();
  }

  @Override
  public final void apply(DoubleValue input)
  { 

    // A null marker in place of the whole value leaves value null. The marker token is consumed so
    // that the next reader starts at the following field.
    if(input.reset())
    { this.value = null;
      input.readToken(); // skip current word
      return;
    }
    
    // The header is read in the order appendTo writes it: type code, format number, kind.
    int token = input.readInt();
    if(token != 1009)
    { Run.reportErrorCode(R2.StringRes.ERR_LOADCODEERROR_OBJ);         return; }

    // sample is the format number, and only the hash case consults it.
    int sample = input.readInt();
    this.text = input.readInt();

    if(input.reset())
    { input.readToken(); // skip current word
      this.value = null;
      return;
    }
  
    switch(this.text)
    { case 8: // ------------------------------------------------------------ array
        { 
          int cnt = input.readInt();
          // Elements are added at their serialized index, so nulls keep their positions.
          ArrayList<Variable> A = new ArrayList<Variable>();
          Variable item;
          // The loop stops early once Run.isStopped() becomes true, leaving fewer than cnt
          // elements. Each element is either a null marker or a full nested value, whose own apply
          // reads its type token again.
          for(int i = 0; i<cnt && !Run.isStopped(); i++)
          { 
              if(input.reset())
              { A.add(i, null);
                input.readToken();
              }
              else
              { item = Variable.create(input.readType());
                // A failed create aborts the load before value is assigned, so this object keeps
                // whatever value it had before.
                if(item == null)
                { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
                  return;
                }
                item.apply(input);
                A.add(i, item);
              }
          }
          this.value = A;
        }
        break;
      case 9: // ------------------------------------------------------------- hash
        {
          int cnt = input.readInt();
          HashMap H = new HashMap();
          Variable item;
          String key = "";
          for(int i=0; i<cnt && !Run.isStopped(); i++)
          { 
              // Format numbers above 1 hold URL-encoded keys, as appendTo writes them; data with
              // sample 1 or less holds keys as raw tokens.
              if(sample > 1)
              { try
                { key = URLDecoder.decode(input.readToken().toString(), "UTF-8"); }
                catch(Exception e)
                { Run.setErrorCode(R2.StringRes.ERR_LOADCODEERROR_HASH_KEY, e.getMessage()); }
                catch(Error e) 
                { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); }
              }
              else { key = input.readToken().toString(); }
            
              if(input.reset())
              { H.put(key, null); 
                input.readToken(); //skip current word
              }
              else
              { item = Variable.create(input.readType());
                if(item == null)
                { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); return; }
                item.apply(input);
                H.put(key, item);
              }
          }
          this.value = H;
        }
        break;
      case 10: // ---------------------------------------------------------- queue
        {
          int cnt = input.readInt();
          LinkedList<Variable> Q = new LinkedList<Variable>();
          Variable item;
          for(int i = 0; i<cnt && !Run.isStopped(); i++)
          { 
              if(input.reset()) 
              { Q.add(null);
                input.readToken();
              }
              else
              { item = Variable.create(input.readType());
                if(item == null) 
                { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); return; }
                item.apply(input);
                Q.add(item);
              }
          }
          this.value = Q;
        }
        break;
      case 11: // ----------------------------------------------------- sparsearray
        {
          int cnt = input.readInt();
          SparseArray<Variable> SA = new SparseArray<Variable>();
          Variable item;
          for(int i = 0; i<cnt && !Run.isStopped(); i++)
          { 
              // Each entry starts with its int key, matching the order appendTo writes.
              int key = input.readInt();
              if(input.reset())
              { SA.put(key, null);
                input.readToken();
              }
              else
              { item = Variable.create(input.readType());
                if(item == null) 
                { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); return; }
                item.apply(input);
                SA.put(key, item);
              }
          }
          this.value = SA;
        }
        break;
      case 12: // ------------------------------------------------------------ stack
        {
          int cnt = input.readInt();
          Stack<Variable> S = new Stack<Variable>();
          Variable item;  
          for(int i=0; i<cnt && !Run.isStopped(); i++) 
          { 
              if(input.reset())
              { S.push(null);
                input.readToken();
              }
              else
              { item = Variable.create(input.readType());
                if(item == null)
                { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); return; }
                item.apply(input);
                S.push(item);
              }
          }
          this.value = S;
        }
        break;
      case 15 : // Sprite2
        // The sprite is rebuilt field by field, and each read consumes one token. Adding, removing
        // or reordering a field here must be matched on the writing side, or every later field
        // shifts.
        Sprite2 sprite = new Sprite2(null);
        sprite.type = input.readInt();
        sprite.setLife(input.readLong());
        sprite.showDeltaPopup(input.readLong());
        sprite.setSpawnTime(input.readLong());
        sprite.setBaseTime(input.readLong());
        try
        {
            // The tileset is looked up by its decoded name. If decoding or lookup throws,
            // setTileset is skipped and reading continues with the tile index.
            sprite.setTileset(Tileset.findByName(URLDecoder.decode(input.readToken(), "UTF-8")));
        }
        catch(Exception e)
        {
            
        }
        sprite.setTile(input.readInt());
        sprite.worldX = input.readLong();
        sprite.worldY = input.readLong();
        sprite.advanceAnimation(input.readLong());
        sprite.setMaxLife(input.readLong());
        sprite.vx = input.readLong();
        sprite.vy = input.readLong();
        sprite.ax = input.readLong();
        sprite.ay = input.readLong();
        sprite.setFrameTime(input.readLong());
        sprite.red = input.readLong();
        sprite.green = input.readLong();
        sprite.blue = input.readLong();
        sprite.alpha = input.readLong();
        sprite.radius = input.readLong();
        sprite.collides = input.readBoolean();
        sprite.pushable = input.readBoolean();
        sprite.pushes = input.readBoolean();
        sprite.solid = input.readBoolean();
        sprite.hasMirror = input.readBoolean();
        sprite.mirrorModifier = input.readBoolean();
        sprite.mirrorScale = input.readLong();
        sprite.area = input.readLong();
        sprite.setAngle(input.readFloat());
        sprite.setAngleStep(input.readFloat());
        sprite.setSpinRate(input.readFloat());
        sprite.setSpinSpeed(input.readFloat());
        sprite.usesLife = input.readBoolean();
        sprite.immortal = input.readBoolean();
        sprite.animating = input.readBoolean();
        sprite.frameStart = input.readInt();
        sprite.frameEnd = input.readInt();
        sprite.loopCount = input.readInt();
        sprite.frameDelay = input.readLong();
        sprite.endFrame = input.readInt();
        sprite.lastFrameTime = input.readFloat();
        sprite.randomFrame = input.readBoolean();
        sprite.frameSequence = input.readDoubleArray();
        sprite.sequenceIndex = input.readInt();
        sprite.frameIndex = input.readInt();
        sprite.cooldownStart = input.readFloat();
        sprite.cooldownDuration = input.readFloat();
        sprite.timerEnd = input.readFloat();
        sprite.timerDuration = input.readFloat();
        sprite.spinSpeed = input.readLong();
        sprite.spinAngle = input.readLong();
        sprite.spinCount = input.readInt();
        sprite.spinning = input.readBoolean();
        sprite.rotateTarget = input.readLong();
        sprite.rotateRate = input.readLong();
        sprite.rotating = input.readBoolean();
        sprite.turningToTarget = input.readBoolean();
        sprite.colorRTarget = input.readLong();
        sprite.colorRSpeed = input.readLong();
        sprite.colorGTarget = input.readLong();
        sprite.colorGSpeed = input.readLong();
        sprite.colorBTarget = input.readLong();
        sprite.colorBSpeed = input.readLong();
        sprite.colorATarget = input.readLong();
        sprite.colorASpeed = input.readLong();
        sprite.colorFading = input.readBoolean();
        sprite.moveTargetX = input.readLong();
        sprite.moveTargetY = input.readLong();
        sprite.moveSpeedY = input.readLong();
        sprite.moveSpeedX = input.readLong();
        sprite.moving = input.readBoolean();
        sprite.moveToX = input.readLong();
        sprite.moveToY = input.readLong();
        sprite.moveToEnd = input.readFloat();
        sprite.movingTo = input.readBoolean();
        sprite.originX = input.readLong();
        sprite.originY = input.readLong();
        sprite.boundMinX = input.readLong();
        sprite.boundMaxX = input.readLong();
        sprite.boundMinY = input.readLong();
        sprite.boundMaxY = input.readLong();
        sprite.boundaryMode = input.readInt();
        sprite.boundsEnabled = input.readBoolean();

        // The properties map is read only when the next type is 1009. A temporary StringValue
        // parses it, and its map is taken over.
        if(input.readType() == 1009)
        { StringValue H = new StringValue(9, null);
          H.apply(input);
          sprite.properties = (HashMap)H.value;
        }

        this.value = sprite;
        break;
      default:
        // Other kinds read nothing beyond the header and leave value unchanged.
        ;
    }
  }

  /**
   * Returns the raw container or object; callers cast it according to the kind.
   */
  public final Object getText()
  { return this.value; }

  @Override
  public final Variable copy()
  { StringValue dst = new StringValue(this.text, this.value);
    if(this.value == null) return dst;
        
    switch(this.text)
    { case 8: // ------------------------------------------------------------ array
        { ArrayList<Variable> src = (ArrayList<Variable>)this.value;
          dst.value = new ArrayList<Variable>();
          Variable item;
          int cnt = src.size();
          for(int i=0; i<cnt; i++)
            { item = src.get(i);
              if(item == null)
                  ((ArrayList)(dst.value)).add(i, null);
              else ((ArrayList)(dst.value)).add(i, item.copy());
            }
        }
        break;
      case 9: //------------------------------------------------------------- hash
        { 
          HashMap src = (HashMap)this.value;
          dst.value = new HashMap();
          Variable item;
          int cnt = src.size();
          // The key Strings are reused as they are; only the values are copied.
          String key[] = (String[])src.keySet().toArray(new String[cnt]);
          for(int i=0; i<cnt; i++)
            { item = (Variable)src.get(key[i]);
              if(item == null)
                  ((HashMap)(dst.value)).put(key[i], null);
              else ((HashMap)(dst.value)).put(key[i], item.copy());
            }
        }
        break;
      case 10: // separate branch for queue
        { 
          // Cloning before removing keeps the source queue unchanged while its elements are copied
          // in order.
          LinkedList<Variable> src = (LinkedList<Variable>)((LinkedList<Variable>)this.value).clone();
          LinkedList<Variable> dstQ = new LinkedList<Variable>();
          Variable item;
          while(src.size() > 0)
            { item = src.remove();
              if(item == null)
                  dstQ.add(null);
              else dstQ.add(item.copy());
            }
          dst.value = dstQ;
        }
        break;
      case 11 : // ----------------------------------------------------- sparsearray
        {
          SparseArray<Variable> SA1 = (SparseArray<Variable>)this.value;
          SparseArray<Variable> SA2 = new SparseArray<Variable>();
          dst.value = SA2;
          Variable item;
          for(int i=0, cnt=SA1.size(); i<cnt; i++)
            { item = SA1.valueAt(i);
              if(item == null)
                  SA2.put(SA1.keyAt(i), null);  //null-object
              else SA2.put(SA1.keyAt(i), item.copy());
            }
        }
        break;
      case 12: // ------------------------------------------------------------ stack
        { 
          Stack<Variable> src = (Stack<Variable>)this.value;
          Variable item;
          int cnt = src.size();
          // Copying from bottom to top and pushing in that order keeps the same element on top.
          Variable A[] = (Variable[])src.toArray(new Variable[cnt]);
          Stack<Variable> ST = new Stack<Variable>();
          for(int i=0; i<cnt; i++)
            { item = A[i];
              if(item == null) 
                  ST.push(null);
              else ST.push(item.copy());
            }
          dst.value = ST;
        }
        break;
      case 2: // Image
      case 13 : // Tileset
      case 14 : // 3DScene
      case 15 : // Sprite2
      case 16 : // Tileset2
      default:
        // Images, tilesets, 3D scenes and sprites are shared, not duplicated, so changes made
        // through one copy are visible through the other.
        dst.value = this.value; //just copying the pointer..
    }
    return dst;
  }
}
