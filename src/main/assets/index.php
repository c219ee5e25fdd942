<?php
// The local bridge between the app and the card terminal. A PHP web server on the device serves
// this file at http://localhost:8080/index.php; the app POSTs ip, port and delay (milliseconds),
// and amount for a payment. One JSON request goes to the terminal at ip:port, each message ended
// by a NUL byte, and its one JSON reply comes back.

header('Content-Type: application/json');

$ip = $_POST['ip'] ?? '';
$port = (int) ($_POST['port'] ?? 0);
$delay = (int) ($_POST['delay'] ?? 0);
$amount = $_POST['amount'] ?? null;

// Returns the terminal's reply as it came, or null when the terminal cannot be reached or says nothing.
function ask_terminal($ip, $port, $delay, $request)
{
    $socket = @fsockopen($ip, $port, $errno, $errstr, 10);
    if ($socket === false) {
        return null;
    }
    stream_set_timeout($socket, 30);
    usleep(max(0, $delay) * 1000);
    fwrite($socket, json_encode($request) . "\0");
    $reply = stream_get_line($socket, 1048576, "\0");
    fclose($socket);
    return ($reply === false || $reply === '') ? null : $reply;
}

if ($amount === null) {
    $reply = ask_terminal($ip, $port, $delay, ['method' => 'PingDevice', 'step' => 0]);
    $ping = $reply === null ? null : json_decode($reply, true);
    echo json_encode(['isConnected' => is_array($ping) && empty($ping['error'])]);
} else {
    $request = ['method' => 'Purchase', 'step' => 0, 'params' => ['amount' => $amount]];
    $reply = ask_terminal($ip, $port, $delay, $request);
    if ($reply === null) {
        echo json_encode([
            'method' => 'Purchase',
            'step' => 0,
            'params' => null,
            'error' => true,
            'errorDescription' => "The terminal at $ip:$port did not answer",
        ]);
    } else {
        echo $reply;
    }
}
