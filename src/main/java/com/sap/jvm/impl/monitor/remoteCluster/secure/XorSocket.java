/*
 * A Socket whose ends show they hold the same token through a challenge and response. The token's
 * chars are split into high and low bytes and hashed with MD5 to form the key.
 * authenticationRequest sends a version byte and a random 128-byte challenge XORed with the key.
 * It then checks that the reply, XORed back, equals the challenge's MD5. The connecting
 * constructor gives that reply through authenticationResponse. Each message is one length byte
 * followed by that many bytes.
 */
package com.sap.jvm.impl.monitor.remoteCluster.secure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

 class XorSocket extends Socket {
	private final byte[] xorPattern;
	/**
	 * Sent first by the requesting side. The responding side rejects any higher version.
	 */
	private static final byte authentiactionVersion = 1;

	public XorSocket(String token) throws IOException {
		super();
		// Leaves the socket unconnected. The key is null when the token is null.
		this.xorPattern = xorPatternFromStringToken(token);
	}

	public XorSocket(String host, int port, String token) throws IOException {
		super(host, port);
		
		this.xorPattern = xorPatternFromStringToken(token);

		// The socket is closed before each throw, so a caller never holds an open socket that
		// failed authentication.
		if (isConnected()) {
			if (xorPattern == null) {
				super.close();
				throw new IOException(
						"Password required to connect to xor server socket");
			}
			try {
				authenticationResponse();
			} catch (IOException e) {
				super.close();
				throw e;
			}
		}
	}
	
	/**
	 * Request the authentication of the connected host or server for the
	 * password used for this xor socket.
	 * 
	 * @return whether the given host was authenticated for the password
	 * @throws IOException
	 */
	public boolean authenticationRequest() throws IOException {
		DataOutputStream ds = new DataOutputStream(this.getOutputStream());
		// write authentication request version
		ds.write(authentiactionVersion);
		
		//generate and send challenge
		byte[] challenge = new byte[128];
		(new SecureRandom()).nextBytes(challenge);
		// With the 16-byte MD5 key, the 128-byte challenge reuses the key eight times.
		byte[] xorChallenge = xor(challenge, xorPattern);
		ds.write(xorChallenge.length & 0xff);
		ds.write(xorChallenge);
		
		//read response
		DataInputStream dis = new DataInputStream(getInputStream());
		// read() returns -1 at end of stream. After "& 0xff" that becomes 255, and readFully then
		// throws EOFException.
		int length = dis.read() & 0xff;
		byte[] xoredHashedChallenge = new byte[length];
		dis.readFully(xoredHashedChallenge);
		
		//test the response
		byte[] hashedChallenge = xor(xoredHashedChallenge, xorPattern);
		byte[] testHash = getHash(challenge);
		// An MD5 digest is 16 bytes, so a reply of any other length fails at once.
		if(testHash.length != hashedChallenge.length) {
			return false;
		}
		for(int i = 0; i < testHash.length && i < hashedChallenge.length; i++) {
			if(hashedChallenge[i] != testHash[i]) {
				return false;
			}
		}
		return true;
	}

	private void authenticationResponse() throws IOException {
		DataInputStream ds = new DataInputStream(this.getInputStream());
		// A closed stream gives -1, which becomes 255 and fails this version check.
		int version = ds.read() & 0xff; 
		if(version > authentiactionVersion)  {
			throw new IOException("Can't connect to new xor server: authentication protocol unknown");
		}
		
		//read challenge
		int len = ds.read() & 0xff;
		byte[] xoredChallenge = new byte[len];
		ds.readFully(xoredChallenge);
		byte[] challenge = xor(xoredChallenge, xorPattern);
		
		//generate and send response
		DataOutputStream dos = new DataOutputStream(getOutputStream());
		byte[] hashedChallenge = xor(getHash(challenge), xorPattern);
		// write(int) sends only the low byte, here 16.
		dos.write(hashedChallenge.length);
		dos.write(hashedChallenge);
	}
	
	private static byte[] getHash(byte[] input) {
		try {
			return MessageDigest.getInstance("MD5").digest(input);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Without MD5, the input is returned unchanged. Both ends run this same code.
			return input;
		}
	}
	
	private static byte[] xor(byte[] message, byte[] xorBytes) {
		byte[] result = new byte[message.length];
		for(int i = 0; i < message.length; i++) {
			// The key repeats cyclically over a longer message.
			result[i] = (byte)((message[i] ^ xorBytes[i % xorBytes.length]) & 0xff);
		}
		return result;
	}
	
	private static byte[] xorPatternFromStringToken(String token) {
		if(token == null) {
			return null;
		}
		// Each char becomes two bytes, high then low, so 'A' (0x0041) gives 0x00, 0x41.
		byte[] xorPattern = new byte[2 * token.length()];

		for (int i = 0; i < token.length(); i++) {
			char curChar = token.charAt(i);

			// first byte of the pair
			xorPattern[2 * i] = (byte) ((curChar >> 8) & 0xff);
			// second byte of the pair
			xorPattern[2 * i + 1] = (byte) ((curChar) & 0xff);
		}
		// Hashing yields a 16-byte key whatever the token's length.
		return getHash(xorPattern);
	}
}
