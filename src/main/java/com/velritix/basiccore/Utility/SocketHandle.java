package com.velritix.basiccore.Utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/*
 * The TCP connection of one connection number (TcpOpen ... TcpClose).
 * States: 0 idle, 1 connected, 2 connect failed, 3 error, 4 connecting.
 */
public class SocketHandle 
{
   private int state;
   private String pendingLine;
   DataInputStream   input;
   DataOutputStream  output;
   Socket            socket;
   ServerSocket      serverSocket;
   
   SocketHandle()
   {
	 setState(0);
	 setError(null);	
	 serverSocket=null;
	 socket=null;
	 input=null;
	 output=null;
   }
   
   private void setState(int s)
   {
	 state=s;  
   }

   // TcpGetState
   public int getStatus()
   {
	  isConnected();
	  return state;   
   }
   
   // keeps the first error until it is taken
   private void setError(String errorText)
   {
	  if ((pendingLine==null) || (errorText==null))
	  {
	    pendingLine=errorText;
	  }
   }
   
   // TcpGetError$: the first error since the last call
   public String getHost()
   {
      if (pendingLine==null)  
    	 return new String("");   
      String s=pendingLine;
      pendingLine=null;
      return s;
   }

   // TcpGetSize
   public int getCode()
   {
       if (!isConnected()) return 0;
       if (input==null)
       {
         setState(3);
         return 0;  
       }
	   try
	   {
	     return input.available();  
       }
       catch (Exception e)
	   {
    	 setError(e.toString());
    	 return 0;
       }
   }
   
   public boolean connect(String host,int port,char side,int connectTimeout,int readTimeout)
   {
	 close();
	 switch (side)
	 {
	   case 's':
		   setState(4);
		   try
		   {
			 serverSocket = new ServerSocket(port);
			 serverSocket.setSoTimeout(connectTimeout);
		   }
		   catch (Exception e)
		   {
     	     setError(e.toString());
     	     setState(2);
     	     return false;
		   }
		   try
		   {
		     socket = serverSocket.accept();
		     socket.setSoTimeout(readTimeout);
		     input = new DataInputStream  (socket.getInputStream()); 
		     output = new DataOutputStream (socket.getOutputStream());
		   }
		   catch (Exception e)
		   {
     	    setError(e.toString());
     	    setState(2);
     	    return false;
		   }
		   break; // server
		   
	   case 'c':
		   setState(4);
		   try
		   {		   	   
		     InetAddress serverAddress= InetAddress.getByName(host);
             InetSocketAddress sockaddr = new InetSocketAddress(serverAddress, port);			     
		     socket = new Socket();
             socket.connect(sockaddr, connectTimeout);
             socket.setSoTimeout(readTimeout);
             input = new DataInputStream  (socket.getInputStream());
		     output = new DataOutputStream (socket.getOutputStream());
		   }
		   catch (Exception e)
		   {		   
	 	     setError(e.toString());
	    	 setState(2);
		     return false;
		   }
		   break; // client
		
	   default:
		   return false;
	}
	setState(1);
	return true;
  }
	   
  public void close()
  {
    if (serverSocket!=null)
    {
      try 
      {
        serverSocket.close();			  
      } 
      catch (Exception e)
      {
        setError(e.toString());
      }
    }
    if (socket!=null)
    {
  	  try 
  	  {
  	    socket.close();
  	  } 
  	  catch (Exception e) 
  	  {
  	    setError(e.toString());
  	  }
    }
    serverSocket=null;
    socket=null;
    input=null;
    output=null;
    setState(0);
  }
		   
  public String read(int limit)
  {
     String rez=new String("");
     if (!isConnected()) return rez;

    if (input==null)
    {
      setState(3);
      return rez;  
    }
	   	
  	try
  	{
  	  StringBuilder sb = new StringBuilder();
  	     boolean stophere=false;
  		 while (!stophere)
  		 {
   		   if (input.available()<1) stophere=true;
   		   else if (sb.length()>=limit) stophere=true;
   		   else
  		   {
  			 int k=input.read();	 
  			 if (k<0) stophere=true;
  			 else
  			 {
  			   sb.append((char)k);
  			 }
  		   }
  		 }
  	  if (sb.length()>0) rez=sb.toString();	
    }
  	catch (Exception e) 
  	{
  	   setError(e.toString());
    }
  	return rez;
  }

  public String readLine()
  {
	   String rez=new String("");
	   if (!isConnected()) return rez;
	   
	   if (input==null)
	   {
	    setState(3);
	    return rez;  
	   }
	   
  	   try
  	   {
  	  	  if (input.available()>0)
  	  	    rez=input.readLine();  
       }
  	   catch (Exception e) 
  	   {
  		 setError(e.toString());
       }
  	   if (rez==null) return new String("");
  	   return rez;
  }

  // TcpReadUTF
  public String readAll()
  {
	   String rez=new String("");
	   if (!isConnected()) return rez;
	   
	   if (input==null)
	   {
	    setState(3);
	    return rez;  
	   }
	   
  	   try
  	   {
  	  	  if (input.available()>0)
  	  	    rez=input.readUTF(); 
       }
  	   catch (Exception e) 
  	   {
  		 setError(e.toString());
       }
  	   if (rez==null) return new String("");
  	   return rez;
  }

  // TcpWrite
  public boolean sendBytes(String toSend)
  {
	  if (!isConnected()) return false;
	  if (output==null)
	  {
	    setState(3);
	    return false;  
	  }
	  
	  try
	  {
	    output.writeBytes(toSend);
	    output.flush();
	  }
	  catch (Exception e)
	  {
	    setState(3);
	    setError(e.toString());
        return false;
	  }
	  return true;
  }
	   
  
  // TcpWriteln
  public boolean sendLine(String toSend)
  {
	  if (!isConnected()) return false;
	  if (output==null)
	  {
	    setState(3);
	    return false;  
	  }
	  
	  try
	  {
	    output.writeBytes(toSend+"\n");
	    output.flush();
	  }
	  catch (Exception e)
	  {
	    setState(3);
	    setError(e.toString());
        return false;  
	  }
	  return true;
  }
  
  // TcpWriteUTF
  public boolean send(String toSend)
  {
	  if (!isConnected()) return false;
	  if (output==null)
	  {
	    setState(3);
	    return false;  
	  }
	  try
	  {
	    output.writeUTF(toSend);
	    output.flush();
	  }
	  catch (Exception e)
	  {
        setState(3);
        setError(e.toString());
        return false;
	  }
	  return true;
  }

  // TCPGetAddr$
  public String getPeer()
  {
	  String rez=new String("");
	  InetAddress ia;
	  if (!isConnected()) return rez;
	  if (input==null)
	  {
	    setState(3);
	    return rez;  
	  }
	  ia=socket.getInetAddress();
	  if (ia==null)
	  {
		setState(3);
		return rez;   
	  }
	  return ia.toString();
  }
		   
  public boolean isConnected()
  {
      if (state!=1) return false;	
	  if (socket==null)
	  {
	    setState(3);
	    return false;  
	  }
	  else
	  {
		if (!socket.isConnected())
		{
		  setState(3);
		  return false;  
	    }  	  
	  }
	  return true;
  }
}
