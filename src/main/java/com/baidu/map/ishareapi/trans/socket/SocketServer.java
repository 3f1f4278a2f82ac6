/*
 * Receives files from peers: the constructor copies the expected file list and binds a server
 * socket, and startReceiving runs AcceptTask on the shared TaskExecutor. AcceptTask accepts one
 * connection for each expected entry. For each connection, receive reads the header that
 * SocketClient writes (name, type, JSON info, length) and then the body, dispatching start,
 * transing, end or fail statuses. The expected list is used only for its count and to name the
 * file when an accept fails. After the last entry the server socket is closed and a what=100
 * message goes to the Handler.
 */
package com.baidu.map.ishareapi.trans.socket;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.map.ishareapi.log.BundleJson;
import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.log.TaskExecutor;
import com.baidu.map.ishareapi.trans.api.TransFile;
import com.baidu.map.ishareapi.trans.api.TransStatus;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.callback.TransCallbackDispatcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketServer {
	private User user;
	private ServerSocket serverSocket;
	private List<TransFile> files;
	
	/**
	 * Works like the client's copy but builds receive events; the caller must set the progress
	 * status.
	 */
	private TransStatus next(TransStatus prev){
		TransStatus s = new TransStatus(TransStatus.TYPE_RECEIVE_FILE, user);
		s.mFile = prev.mFile;
		s.mFileLength = prev.mFileLength;
		s.mFileTransSize = prev.mFileTransSize;
		return s;
	}
	
	/**
	 * A null socket does nothing and dispatches no event.
	 */
	private void receive(Socket socket){
		DataInputStream input = null;
		FileOutputStream output = null;
		
		if(socket != null){
			TransStatus status  = new TransStatus(TransStatus.TYPE_RECEIVE_FILE, 
					user);
			
			try{
				input = new DataInputStream(new BufferedInputStream(
						socket.getInputStream(), TransConfig.bufferSize));
				
				SdkLog.logDebug("SocketServer", "\n=====================================");
				SdkLog.logDebug("SocketServer", "开始接收");
				
				String fileName = input.readUTF();
				SdkLog.logDebug("SocketServer", "\t\t文件名称：" + fileName);
				
				int fileType = input.readInt();
				SdkLog.logDebug("SocketServer", "\t\t文件类型：" + fileType);
				
				
				String fileAddInfoStr = input.readUTF();
				SdkLog.logDebug("SocketServer", "\t\t文件附加内容：" + fileAddInfoStr);
				
				Bundle fileAddInfo = new Bundle();
				// If the info is not valid JSON, the empty Bundle stays and the transfer goes on
				// without additional info.
				try {
					fileAddInfo = BundleJson.toBundle(new JSONObject(fileAddInfoStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				long fileLength = input.readLong();
				SdkLog.logDebug("SocketServer", "\t\t文件大小：" + fileLength);
				
				// type 1 is a file saved to disk, type 0 is gbk text
				String localPath = fileName;
				// Example: savePath "/sdcard/recv" and name "a/b.jpg" give "/sdcard/recv/b.jpg";
				// an empty savePath uses the external storage root instead.
				if(fileType == 1){
					String defaultPath = TransConfig.savePath;
					if(TextUtils.isEmpty(defaultPath)){
						defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
					}
					
					if(!defaultPath.endsWith(File.separator)){
						defaultPath += File.separator;
					}
					
					// keep only the last name part so the peer cannot write outside the save folder
					localPath = defaultPath + new File(fileName).getName();
				}else if(fileType == 0){
					localPath = fileName;
				}
				
				// For types other than 0 and 1, the name is kept as the path and no body is read,
				// so only the start and end events follow.
				TransFile file = new TransFile(fileType, localPath);
				file.setLength(fileLength);
				file.setAddtionalInfo(fileAddInfo);
				
				status.mFile = file;
				status.mFileLength = fileLength;
				status.mFileTransSize = 0;
				status.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_START;
				TransCallbackDispatcher.dispatch(status);
				
				int len;
				int tmpLen = 0;
				if(fileType == 1){
					// A file that already exists at this path is truncated and overwritten.
					output = new FileOutputStream(file);
					byte[] packet = new byte[TransConfig.bufferSize];
					
					while((len = input.read(packet)) != -1){
						output.write(packet, 0, len);
						tmpLen += len;
						
						status = next(status);
						status.mFileTransSize = tmpLen;
						status.mProgressStatus = TransStatus.PROGRESS_FILE_TRANSING;
						
						TransCallbackDispatcher.dispatch(status);
					}
					// Reading stops at end of stream, so a sender that closes early delivers fewer
					// bytes than the header length, and that case becomes a fail event.
					if(tmpLen != fileLength){
						throw new IOException("incomplete file: " + tmpLen + "/" + fileLength);
					}
				}else if(fileType == 0){
					byte[] packet = new byte[TransConfig.bufferSize];
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					// Text has no length check: the body ends when the sender closes its
					// connection, and it is decoded as gbk only after all bytes have arrived.
					while((len = input.read(packet)) != -1){
						text.write(packet, 0, len);
					}
					// empty text gives zero length
					len = text.size();
					String content = new String(text.toByteArray(), "gbk");
					file.setContent(content);
					
					// Text gets no transing event; its byte count goes out with the end event
					// built from this status.
					status = next(status);
					status.mFile = file;
					status.mFileTransSize = len;
				}
				
				
				SdkLog.logDebug("SocketServer", "结束接收");
				SdkLog.logDebug("SocketServer", "=======================================\n");
				// next keeps file, length and size, so the end event reports what the branches
				// above stored.
				status = next(status);
				status.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_END;
				TransCallbackDispatcher.dispatch(status);
			}catch(IOException e){
				SdkLog.logDebug("SocketServer", "接收失败" + e.getMessage());
				e.printStackTrace();
				// If the header failed, status is still the initial one with no file set, so the
				// fail event then carries no file.
				status = next(status);
				status.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_FAIL;
				TransCallbackDispatcher.dispatch(status);
			}finally{
				// The file stream is closed first so the saved bytes are written out, then the
				// input and the socket; each close failure is only printed.
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private Handler handler;
	public final void setHandler(Handler handler){
		this.handler = handler;
	}
	
	private void notifyDone(){
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The list is copied, so later changes to the caller's list do not change how many connections
	 * are accepted. If binding fails here, serverSocket stays null until AcceptTask retries.
	 */
	public SocketServer(User u, List<TransFile> files){
		this.user = u;
		
		this.files = new ArrayList<TransFile>();
		this.files.addAll(files);
		
		openServerSocket();
	}
	
	/**
	 * On failure closeServer nulls the field, and AcceptTask checks it before each accept.
	 */
	private void openServerSocket(){
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			InetSocketAddress address = TransConfig.bindAddress(TransConfig.port);
			serverSocket.bind(address);
		} catch (IOException e) {
			e.printStackTrace();
			closeServer();
		}
	}
	
	/**
	 * Call after the constructor; the accept loop and its events run on the executor thread.
	 */
	public final void startReceiving(){
		TaskExecutor.getInstance().execute(new AcceptTask());
	}
	
	final class AcceptTask implements Runnable{

		@Override
		public final void run() {
			for(int i = 0; i < files.size(); i++){
				try {
					// Rebinds if an earlier bind failed; if it fails again, this entry becomes a
					// fail event and the loop goes on.
					if(serverSocket == null){
						openServerSocket();
					}
					if(serverSocket == null){
						throw new IOException("server socket not bound");
					}
					
					// accept blocks until a peer connects. receive handles its own failures, so an
					// exception here comes from binding or accepting.
					Socket socket = serverSocket.accept();
					SdkLog.logDebug("SocketServer", "accepted");
					receive(socket);
				} catch (IOException e) {
					e.printStackTrace();
					TransStatus status = new TransStatus(TransStatus.TYPE_RECEIVE_FILE, user);
					// The failure is reported with the expected file at the same index, because
					// nothing about the peer's file has been read yet.
					status.mFile = files.get(i);
					status.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_FAIL;
					TransCallbackDispatcher.dispatch(status);
				}
			}

			closeServer();
			
			notifyDone();
		}
		
	}
	
	/**
	 * Called at the end of AcceptTask and after a bind failure; with a null field it only sets
	 * null again.
	 */
	public final void closeServer(){
		try{
			if(serverSocket != null){
				serverSocket.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		serverSocket = null;
	}
}
